/*
 * A thin wrapper over the private SharedPreferences file "app". Every value is stored and read as
 * a string. Writes use apply, so they reach disk later, but reads in the same process see them at
 * once.
 */
package shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Values are text, and an unset key reads as "0".
 */
public class Preferences {
    public static final String FILE_NAME = "app";
    private final SharedPreferences prefs;

    public Preferences(Context context)
    {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key)
    {
        return prefs.getString(key, "0");
    }

    public void setValue(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }
}
