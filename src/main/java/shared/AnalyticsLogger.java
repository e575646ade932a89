/*
 * Collects event and track lines in one static in-memory list. Nothing is written until flush,
 * which logs each line at info level in order and then empties the list. reset drops the lines
 * without logging them.
 */
package shared;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues analytics events and tracked screens until they are flushed to the Android log.
 */
public final class AnalyticsLogger {
    public static final String TAG = "Analytics";
    private static final List<String> queue = new ArrayList<>();

    public static void logEvent(Context context, String name)
    {
        queue.add("event " + name);
    }

    public static void logTrack(Context context, String name)
    {
        queue.add("track " + name);
    }

    public static void flush(Context context)
    {
        for (String entry : queue) Log.i(TAG, entry);
        queue.clear();
    }

    public static void reset(Context context)
    {
        queue.clear();
    }
}
