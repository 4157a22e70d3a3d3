/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad request. */
public class f_2 {
    /** The test device name of an emulator. */
    public static final String a = "emulator";
}
