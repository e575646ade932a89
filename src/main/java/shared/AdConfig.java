/*
 * Holds the two ad unit ids, read from string resources on every getter call with nothing cached;
 * AppState.getConfig builds a new instance on each call.
 */
package shared;

import android.content.Context;

import com.bralatec.R;

/**
 * The ad configuration: the ad unit ids, read from the string resources.
 */
public class AdConfig {
    private final AdUnits adUnits;

    public AdConfig(Context context)
    {
        adUnits = new AdUnits(context);
    }

    public AdUnits getAdUnits()
    {
        return adUnits;
    }

    public static class AdUnits {
        private final Context context;

        AdUnits(Context context)
        {
            this.context = context;
        }

        /**
         * An empty string here makes AdManager report this kind of ad as unavailable.
         */
        public String getInterstitialId()
        {
            return context.getString(R.string.ad_unit_interstitial);
        }

        public String getRewardedInterstitialId()
        {
            return context.getString(R.string.ad_unit_rewarded_interstitial);
        }
    }
}
