package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.a_2;

class DrawAdListener extends a_2 {

	final Draw owner;	
	
	DrawAdListener(Draw owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void b() {
		// A new ad is requested only while an active network exists; with none, nothing is
		// requested.
		if (((ConnectivityManager) owner.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null)
			owner.interstitial.a(owner.adRequest);
	}
	
}
