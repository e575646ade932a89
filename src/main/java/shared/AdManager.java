/*
 * Holds static ad state shared by all screens and decides whether ads may be requested at all.
 * Both availability checks need AppState.allowAds and a non-empty ad unit id from a new AdConfig.
 * isOnline reports whether the active network is connected.
 */
package shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Ad state set by the load callbacks. The states are 0 while a request is pending, 1 once
 * loaded and -1 after a failure.
 */
public final class AdManager {
    public static InterstitialAd interstitialAd;
    public static boolean interstitialLoaded = false;
    public static int interstitialState = 0;
    public static RewardedInterstitialAd rewardedAd;
    public static boolean rewardedLoaded = false;
    public static int rewardedState = 0;

    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo, which is what you get when no network is active, counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isInterstitialAvailable(Context context)
    {
        // TextUtils.isEmpty treats null and "" alike, so an empty resource string turns the
        // interstitial off even while allowAds is true.
        return AppState.allowAds && !TextUtils.isEmpty(AppState.getConfig(context).getAdUnits().getInterstitialId());
    }

    public static boolean isRewardAvailable(Context context)
    {
        return AppState.allowAds && !TextUtils.isEmpty(AppState.getConfig(context).getAdUnits().getRewardedInterstitialId());
    }
}
