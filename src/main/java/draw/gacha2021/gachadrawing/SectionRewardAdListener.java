/*
 * Rewarded-video callbacks for Section. A granted reward unlocks only the current folder, then
 * reattaches the pager adapter on the UI thread so the pages are rebuilt at the saved position.
 */
package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.net.ConnectivityManager;

class SectionRewardAdListener implements com.google.android.gms.ads.reward.RewardedVideoAdListener {
    final Section activity;

    SectionRewardAdListener(Section section) { activity = section; }

    public void onRewardedVideoAdFailedToLoad(int i) {}

    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        // The key is "unlock" followed by the intent's "folder" extra, for example "unlockcats"
        // for folder "cats"; a missing extra makes StringBuilder append "null".
        activity.prefs.edit().putInt(new StringBuilder("unlock").append(activity.getIntent().getStringExtra("folder")).toString(), 1).commit();
        activity.runOnUiThread(new RestoreSectionPositionRunnable(this));
    }

    public void onRewardedVideoAdLoaded() {}

    public void onRewardedVideoAdOpened() {}

    /**
     * A new rewarded ad is requested after closing only when an active network exists.
     */
    public void onRewardedVideoAdClosed() {
        if (((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            activity.rewardAd.loadAd(activity.getString(R.string.adMob_reward), activity.adRequest);
        }
    }

    public void onRewardedVideoStarted() {}

    public void onRewardedVideoAdLeftApplication() {}
}
