/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads;

/** Ad request builder: b(String) names a test device, a() builds the request. */
public class e_2 {
    public e_2 b(String device) {
        return this;
    }

    public f_2 a() {
        return new f_2();
    }
}
