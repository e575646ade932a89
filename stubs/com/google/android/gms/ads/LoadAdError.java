package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: no network, no ad content. */
public class LoadAdError extends AdError {
}
