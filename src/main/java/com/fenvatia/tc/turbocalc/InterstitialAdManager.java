package com.fenvatia.tc.turbocalc;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that PlayActivity starts loading and ScoreActivity shows, with the
 * outcome of its load.
 */
public class InterstitialAdManager {

    static InterstitialAd interstitialAd;
    static boolean isLoaded, isFailed;

    void createAd(Context context) {
        isLoaded = false;
        isFailed = false;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
