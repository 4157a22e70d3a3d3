/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad listener: b() is called when an ad closes. */
public abstract class a_2 {
    public void b() {
    }
}
