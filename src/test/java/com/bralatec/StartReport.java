/*
 * Seeds the preferences the launcher screen reads and launches whatever activity the manifest
 * marks as launcher. It then prints one status line per second while driving the paused main
 * looper in real time. Each line shows the location and time labels, the loader, the reward button
 * and dialog, and the next started activity.
 */
package com.bralatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import shared.AppKeys;
import shared.Preferences;

/**
 * The app's start here: runs the manifest's launcher activity under Robolectric, with the input
 * that the rest of the app would have written (-Dstart.time in ms since the epoch, -Dlocation,
 * -Dflag.code), and prints what the screen shows each second for -Dseconds (5). It asserts
 * nothing: `mvn -q test -Dtest=StartReport`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartReport {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Preferences prefs = new Preferences(context);
        // The start time defaults to now, so the time label counts up from zero. Location and flag
        // code are written only when the matching property is given.
        prefs.setValue(AppKeys.START_TIME_KEY, System.getProperty("start.time", String.valueOf(System.currentTimeMillis())));
        if (System.getProperty("location") != null) prefs.setValue(AppKeys.LOCATION_KEY, System.getProperty("location"));
        if (System.getProperty("flag.code") != null) prefs.setValue(AppKeys.FLAG_CODE_KEY, System.getProperty("flag.code"));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // With frames paused, posted delays and animations run only when the loop below idles the
        // looper.
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        Duration frame = ShadowChoreographer.getFrameDelay();
        int seconds = Integer.getInteger("seconds", 5);
        // The bound is inclusive, so the default of 5 prints six lines, t=0s through t=5s.
        for (int i = 0; i <= seconds; i++) {
            System.out.println(type.getSimpleName() + " t=" + i + "s"
                    + " location=" + text(screen, R.id.lblLocation)
                    + " time=" + text(screen, R.id.lblTime)
                    + " loader=" + shown(screen, R.id.acLoading)
                    + " rewardButton=" + shown(screen, R.id.relBtnReward) + " (" + text(screen, R.id.lblReward) + ")"
                    + " rewardDialog=" + shown(screen, R.id.dialogReward)
                    + " started=" + shadowOf(screen).peekNextStartedActivity());
            // the screen's clock is the real one: run a second of frames in a second
            long end = System.currentTimeMillis() + 1000;
            // With a 16 ms frame this runs 63 steps, which is 1008 ms of looper time. The sleep
            // below then lets the wall clock catch up.
            for (long t = 0; t < 1000; t += frame.toMillis()) shadowOf(Looper.getMainLooper()).idleFor(frame);
            Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        }
    }

    private static String text(Activity screen, int id) {
        // Quoted so that an empty label still shows as ''. Every id read here must belong to a
        // TextView.
        return "'" + ((TextView) screen.findViewById(id)).getText() + "'";
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
