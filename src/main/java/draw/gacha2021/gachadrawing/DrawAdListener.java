/*
 * Reloads the Draw activity's interstitial ad each time an ad closes, but only while the
 * connectivity service reports an active network.
 */
package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdListener;

class DrawAdListener extends AdListener {

	final Draw owner;	
	
	DrawAdListener(Draw owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onAdClosed() {
		if (((ConnectivityManager) owner.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null)
			owner.interstitial.loadAd(owner.adRequest);
	}
	
}
