/*
 * Not an SDK class: the shared timing for these stubs, with a fixed 1500 ms per load and show
 * steps run on later loop turns.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no ad content.
 * Answers loads and shows on the main looper, never inside the call. A load answers after
 * LOAD_MS: it fails when the ad unit id is empty or the device has no connection by then.
 */
public final class AdAnswers {
    public static final long LOAD_MS = 1500;

    public static void load(Context context, String adUnitId, Runnable loaded, Runnable failed) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            boolean online = network != null && network.isConnected();
            (online && !TextUtils.isEmpty(adUnitId) ? loaded : failed).run();
        }, LOAD_MS);
    }

    public static void show(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }
}
