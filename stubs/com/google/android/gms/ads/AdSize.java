/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad size. */
public class AdSize {
    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();
}
