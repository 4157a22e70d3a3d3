package draw.gacha2021.gachadrawing;

import android.net.ConnectivityManager;

class SectionRewardAdListener implements com.google.android.gms.ads.e.a_2 {
    final Section activity;

    SectionRewardAdListener(Section section) { activity = section; }

    public void a(int i) {}

    public void a(com.google.android.gms.ads.internal.reward.client.l reward) {
        // Unlocks are per folder: the key is "unlock" plus the "folder" extra. A missing extra
        // makes StringBuilder append "null".
        activity.prefs.edit().putInt(new StringBuilder("unlock").append(activity.getIntent().getStringExtra("folder")).toString(), 1).commit();
        activity.runOnUiThread(new RestoreSectionPositionRunnable(this));
    }

    public void f() {}

    public void h() {}

    /**
     * Requests the next reward ad, but only while a network is active.
     */
    public void o() {
        if (((ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo() != null) {
            activity.rewardAd.a(activity.getString(R.string.adMob_reward), activity.adRequest);
        }
    }

    public void p() {}

    public void q() {}
}
