/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial: it never loads, so it never shows. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Nothing loads. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** There is no loaded ad to show. */
    public void show() {
    }
}
