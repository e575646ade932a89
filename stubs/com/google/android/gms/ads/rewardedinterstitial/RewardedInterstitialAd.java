/*
 * Unlike the SDK, show grants the reward on every call with no viewing: showed, reward and
 * dismissed are posted in that order.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdAnswers;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no ad content. */
public class RewardedInterstitialAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        AdAnswers.load(context, adUnitId,
                () -> loadCallback.onAdLoaded(new RewardedInterstitialAd()),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        AdAnswers.show(() -> callback.onAdShowedFullScreenContent(),
                () -> listener.onUserEarnedReward(new RewardItem()),
                () -> callback.onAdDismissedFullScreenContent());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }
}
