/*
 * In these stubs, only the showed and dismissed hooks are ever called.
 */
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no ad content. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
