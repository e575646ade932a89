/*
 * Unlike the SDK, show displays nothing: it posts the showed and then the dismissed callback. load
 * ignores the request.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdAnswers;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no ad content. */
public class InterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        AdAnswers.load(context, adUnitId,
                () -> loadCallback.onAdLoaded(new InterstitialAd()),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError()));
    }

    public void show(Activity activity) {
        AdAnswers.show(() -> callback.onAdShowedFullScreenContent(), () -> callback.onAdDismissedFullScreenContent());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
