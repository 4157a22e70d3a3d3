/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
