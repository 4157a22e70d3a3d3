/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial: it never loads, so it never shows. */
public class i {
    public i(Context context) {
    }

    /** Sets the ad unit. */
    public void a(String unitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
    }

    /** A load request: nothing loads. */
    public void a(f_2 request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows a loaded ad: there is none. */
    public void b() {
    }
}
