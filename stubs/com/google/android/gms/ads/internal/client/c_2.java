/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.google.android.gms.ads.internal.reward.client.p;

/** The ads' entry point. */
public class c_2 {
    static final c_2 instance = new c_2();

    public static c_2 a() {
        return instance;
    }

    /** The reward ad of a context. */
    public p a(Context context) {
        return new p();
    }

    /** Initialization: nothing to do. */
    public void b(Context context) {
    }
}
