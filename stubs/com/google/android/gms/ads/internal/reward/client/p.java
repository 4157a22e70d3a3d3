/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads.internal.reward.client;

import com.google.android.gms.ads.e.a_2;
import com.google.android.gms.ads.f_2;

/**
 * Reward ad. Nothing loads by itself: only a test's own call to markLoaded() gives it an ad, and
 * only then does showing it hand out a reward.
 */
public class p {
    a_2 listener;
    boolean loaded;

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** A load request: nothing loads. */
    public void a(String unitId, f_2 request) {
    }

    /** For tests only: as if an ad had loaded. */
    public void markLoaded() {
        loaded = true;
    }

    /** Destroys the ad. */
    public void a() {
        loaded = false;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }

    /** Shows a loaded ad: its reward, then its close. */
    public void e() {
        if (!loaded)
            return;
        loaded = false;
        listener.a(new l());
        listener.o();
    }
}
