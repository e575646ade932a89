/*
 * Static state shared by all screens: mutable flags and timeouts, the current activity, and the
 * application context set by init. init must run before any preference or resource call, because
 * those calls go through the stored context. Writes go through Preferences and reads use its file
 * name, so both work on one store. resetAppState restores the flags but leaves currentActivity and
 * the timeouts unchanged.
 */
package shared;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app's shared state: the flags that the screens read and set, and the preferences that
 * Preferences also works on.
 */
public final class AppState {
    public static boolean exiting = false;
    public static boolean showingAd = false;
    public static boolean allowAds = true;
    public static boolean loadingAds = false;
    public static boolean rewardHandled = false;
    public static boolean keepSession = true;
    public static boolean sessionActive = false;
    public static boolean sessionPaused = false;
    public static Activity currentActivity;
    public static int loadingTimeoutMs = 5000;
    public static int rewardTimeoutMs = 10000;

    /**
     * This is the application context, not an activity, so holding it in a static field keeps no
     * screen alive.
     */
    private static Context context;

    /**
     * Called by the Application at start: keeps the application context.
     */
    public static void init(Context ctx)
    {
        context = ctx.getApplicationContext();
    }

    public static void putString(String key, String value)
    {
        new Preferences(context).setValue(key, value);
    }

    public static void putBoolean(String key, boolean value)
    {
        putString(key, String.valueOf(value));
    }

    public static String getString(String key, String defaultValue)
    {
        // Unlike Preferences.getValue, which falls back to "0", this lets the caller choose the
        // default.
        return context.getSharedPreferences(Preferences.FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean isRtl()
    {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The drawable flag_&lt;code&gt;, or 0 when there is none.
     */
    public static int flagResId(String code)
    {
        // Example: code "DE" looks up the drawable flag_de. Lowercasing with Locale.ROOT keeps the
        // result the same under locales with unusual case rules, such as Turkish.
        return context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable",
                context.getPackageName());
    }

    public static AdConfig getConfig(Context ctx)
    {
        return new AdConfig(ctx);
    }

    public static void onActivityExit(Activity activity)
    {
        // Clears the field only if the leaving activity is the registered one, so an older
        // screen's exit cannot remove a newer screen's registration.
        if (currentActivity == activity) currentActivity = null;
    }

    public static void resetAppState(Context ctx)
    {
        exiting = false;
        showingAd = false;
        allowAds = true;
        loadingAds = false;
        rewardHandled = false;
        keepSession = true;
        sessionActive = false;
        sessionPaused = false;
    }

    public static void logEvent(Activity activity, String name)
    {
        AnalyticsLogger.logEvent(activity, name);
    }
}
