/*
 * Stand-in for the ad SDK, which is not rebuilt here: it lets the app's code run and loads no ads.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Reward ad. Nothing loads by itself: only a test's own call to markLoaded() gives it an ad, and
 * only then does showing it hand out a reward.
 */
public class RewardedVideoAd {
    RewardedVideoAdListener listener;
    boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Nothing loads. */
    public void loadAd(String unitId, AdRequest request) {
    }

    /** For tests only: as if an ad had loaded. */
    public void markLoaded() {
        loaded = true;
    }

    public void destroy() {
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Shows a loaded ad: its reward, then its close. */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }
}
