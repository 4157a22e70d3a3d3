/*
 * When Section's interstitial ad closes, the next one is loaded with Section's shared ad request,
 * but only while an active network connection exists.
 */
package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.net.ConnectivityManager;

class SectionAdLoadListener extends com.google.android.gms.ads.AdListener {
    final Section activity;

    SectionAdLoadListener(Section section) { activity = section; }

    @Override
    public void onAdClosed() {
        if (((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            activity.interstitialAd.loadAd(activity.adRequest);
        }
    }
}
