/*
 * Rewarded-video callbacks for Main. A granted reward commits the "unlock" preference. It then
 * reattaches the pager adapter on the UI thread, so the pages are rebuilt and MainPagerAdapter
 * sees the unlock, and the saved position is restored.
 */
package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.net.ConnectivityManager;

class RewardAdListener implements com.google.android.gms.ads.reward.RewardedVideoAdListener {
    final Main activity;
    RewardAdListener(Main main) { activity = main; }
    public void onRewardedVideoAdFailedToLoad(int i) {}
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        activity.prefs.edit().putInt("unlock", 1).commit();
        activity.runOnUiThread(new RestorePositionRunnable(this));
    }
    public void onRewardedVideoAdLoaded() {}
    public void onRewardedVideoAdOpened() {}
    /**
     * After an ad closes, the next one is requested only while there is an active network.
     */
    public void onRewardedVideoAdClosed() {
        if (((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            activity.rewardAd.loadAd(activity.getString(R.string.adMob_reward), activity.adRequest);
        }
    }
    public void onRewardedVideoStarted() {}
    public void onRewardedVideoAdLeftApplication() {}
}
