package draw.gacha2021.gachadrawing;

import android.net.ConnectivityManager;

/**
 * Reward callbacks for Main. A granted reward commits "unlock" = 1, which MainPagerAdapter checks
 * before showing lock overlays.
 */
class RewardAdListener implements com.google.android.gms.ads.e.a_2 {
    final Main activity;
    RewardAdListener(Main main) { activity = main; }
    public void a(int i) {}
    public void a(com.google.android.gms.ads.internal.reward.client.l reward) {
        activity.prefs.edit().putInt("unlock", 1).commit();
        activity.runOnUiThread(new RestorePositionRunnable(this));
    }
    public void f() {}
    public void h() {}
    /**
     * Requests another reward ad, but only while a network is active.
     */
    public void o() {
        if (((ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo() != null) {
            activity.rewardAd.a(activity.getString(R.string.adMob_reward), activity.adRequest);
        }
    }
    public void p() {}
    public void q() {}
}
