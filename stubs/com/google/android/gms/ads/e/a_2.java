/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads.e;

import com.google.android.gms.ads.internal.reward.client.l;

/** Reward ad listener. */
public interface a_2 {
    /** The user earned the reward. */
    void a(l reward);

    /** The ad closed. */
    void o();
}
