/*
 * Shows the images of one asset folder, named by the "folder" extra, in a ViewPager with one
 * marker per image. Tapping an image opens Draw for a result. When Draw returns RESULT_OK, that
 * image's cached bitmap is dropped and the adapter is reattached so the page reloads at the
 * position stored under "positionSection". It also shares the current image as a PNG, shows an
 * interstitial every adShowInterval back presses, and creates AdMob ads, releasing tasks, bitmaps
 * and ads in onDestroy.
 */
package draw.gacha2021.gachadrawing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Section extends Activity {
	List runningTasks = new ArrayList();
	ViewPager pager;
	android.support.v4.view.PagerAdapter pagerAdapter;
	Toast toast;
	SharedPreferences prefs;
	/**
	 * Asset paths of the folder's non-.txt files, in listing order; the pager position indexes
	 * this list.
	 */
	List imagePaths = new ArrayList();
	/**
	 * Tag of the image view last tapped, used as the cache key dropped when Draw returns OK.
	 */
	String currentPath;

	/**
	 * Text of folder/author.txt, or null when that file cannot be opened.
	 */
	String author;
	/**
	 * Back presses per interstitial. With 2, the counter goes 1, then 2, and the ad shows on the
	 * second press if loaded; the counter then restarts from 0.
	 */
	int adShowInterval = 2;

	com.google.android.gms.ads.AdView bannerView;
	com.google.android.gms.ads.InterstitialAd interstitialAd;
	com.google.android.gms.ads.reward.RewardedVideoAd rewardAd;
	AdRequest adRequest;

	/**
	 * Builds one shared AdRequest if any flag is on. Besides the banner and rewarded ad, it
	 * creates an interstitial with SectionAdLoadListener when that flag is set.
	 */
	void setupAds() {
		if (
			getResources().getBoolean(R.bool.show_admob_banner) ||
			getResources().getBoolean(R.bool.show_admob_interstitial) ||
			getResources().getBoolean(R.bool.show_admob_reward)
		) {
			AdRequest.Builder adBuilder = new AdRequest.Builder();
			if (getResources().getBoolean(R.bool.admob_test)) {
				adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				adBuilder.addTestDevice(md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
			}
			adRequest = adBuilder.build();
			if (getResources().getBoolean(R.bool.show_admob_banner)) {
				bannerView = new com.google.android.gms.ads.AdView(this);
				bannerView.setAdUnitId(getString(R.string.adMob_banner));
				bannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				((ViewGroup) findViewById(R.id.admob)).addView(bannerView);
				bannerView.loadAd(adRequest);
			}

			if (getResources().getBoolean(R.bool.show_admob_interstitial)) {
				interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
				interstitialAd.setAdUnitId(getString(R.string.adMob_interstitial));
				interstitialAd.setAdListener(new SectionAdLoadListener(this));
				interstitialAd.loadAd(adRequest);
			}

			if (getResources().getBoolean(R.bool.show_admob_reward)) {
				rewardAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
				rewardAd.setRewardedVideoAdListener(new SectionRewardAdListener(this));
				rewardAd.loadAd(getString(R.string.adMob_reward), adRequest);
			}
		}
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		try {
			// Lists the folder again on every check and access. Names ending in .txt are skipped,
			// so folder "a" holding x.png and author.txt gives ["a/x.png"].
			for (int i = 0; i < getAssets().list(getIntent().getStringExtra("folder")).length; i++) {
				if (!getAssets().list(getIntent().getStringExtra("folder"))[i].endsWith(".txt"))
					imagePaths.add(getIntent().getStringExtra("folder")+"/"+getAssets().list(getIntent().getStringExtra("folder"))[i]);
			}
		} catch (IOException e) {
			// On a listing error, finish() is called but onCreate continues, and the empty-list
			// check below shows the toast again.
			showToast(R.string.error_images);
			finish();
		}
		
		try {
			// A missing author.txt leaves author null instead of failing; the bytes are decoded
			// with the default charset.
			InputStream in = getAssets().open(getIntent().getStringExtra("folder")+"/author.txt");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			author = new String(buffer);
		} catch (IOException e) {
			author = null;
		}
		
		// An empty folder finishes the activity, but the setup below still runs for this call
		// because there is no return.
		if (imagePaths.size() == 0) {
			showToast(R.string.error_images);
			finish();
		}
		
		// Adds exactly one marker per image, matching updateMarkers' loop bound.
		for (int i = 0; i < imagePaths.size(); i++) {
            ImageView spot = new ImageView(this);
			spot.setImageResource(R.drawable.circle_default);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			spot.setLayoutParams(lp);
			spot.setAdjustViewBounds(true);
			((ViewGroup) findViewById(R.id.markers)).addView(spot);			
		}		
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);
		pagerAdapter = new ImagePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new SectionPageChangeListener(this));
        updateMarkers();
        
        com.google.android.gms.ads.MobileAds.initialize(this);
        
        setupAds();
	}	
	
	/**
	 * Uppercase, zero-padded hex MD5 of s's default-charset bytes; null if the algorithm is
	 * missing.
	 */
	String md5(String s) {
	    try {
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte[] messageDigest = digest.digest();
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0x0100 + (messageDigest[i] & 0x00FF)).substring(1,3));
	        return hexString.toString().toUpperCase(Locale.ENGLISH);
	    } catch (NoSuchAlgorithmException e) {
	    	return null;
	    }
	}	
	
	void showToast(int message) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT);
		TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);			
		toast.show();
	}
	
	/**
	 * Keys are asset paths or "saved"-prefixed names (see the share case); each value is a Bitmap,
	 * recycled in recycleBitmaps and onActivityResult.
	 */
	HashMap bitmapCache = new HashMap();
	
	void recycleBitmaps() {

        for (Map.Entry entry : (Set<Map.Entry>) bitmapCache.entrySet()) {
        	Bitmap old = (Bitmap) entry.getValue();
            old.recycle();
        }		

		bitmapCache.clear();
		bitmapCache = null;
	}

	/**
	 * Cancels each task, then clears and nulls the list, so this can run only once.
	 */
	void cancelTasks() {
		for (int i=0; i<runningTasks.size(); i++) {
			((AsyncTask) runningTasks.get(i)).cancel(true);
			runningTasks.set(i, null);
		}
		runningTasks.clear();
		runningTasks = null;
	}	
	
	/**
	 * Yes hands off to SectionUnlockClickListener and no to NoOpSectionListener.
	 */
	void showLockDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.lock);
 		dialogBuilder.setPositiveButton(getString(R.string.lock_yes), new SectionUnlockClickListener(this));
 		dialogBuilder.setNegativeButton(getString(R.string.lock_no), new NoOpSectionListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}	
	
	
	/**
	 * Highlights the marker at the current item; it relies on one marker child per image.
	 */
	void updateMarkers() {
		for (int i = 0; i < imagePaths.size(); i++)
			((ImageView) ((ViewGroup) findViewById(R.id.markers)).getChildAt(i)).setImageResource(i == pager.getCurrentItem() ? R.drawable.circle_selected : R.drawable.circle_default);	
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the Draw launch in onClick. The entry for currentPath must be
		// cached, or the cast-and-recycle throws NullPointerException. Reattaching the same
		// adapter makes the pager rebuild its pages before it jumps to the stored position.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			((Bitmap) bitmapCache.get(currentPath)).recycle();
			bitmapCache.remove(currentPath);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(prefs.getInt("positionSection", 0));
		}
	}	
	
	@Override
	public void onBackPressed() {
		// show the interstitial once every adShowInterval back presses
		if (interstitialAd != null) {
			// The count persists in "admob" across sessions and keeps rising while the ad is
			// unloaded, so the ad shows on the first back press after loading once the count is at
			// least 2.
			prefs.edit().putInt("admob", prefs.contains("admob") ? prefs.getInt("admob", 0)+1 : 1).commit();
			if (interstitialAd.isLoaded() && prefs.getInt("admob", 0) >= adShowInterval) {
				prefs.edit().putInt("admob", 0).commit();
				interstitialAd.show();
			}
		}		
		// The activity finishes on every back press, whether or not an ad was shown.
		super.onBackPressed();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrowLeft:
			pager.setCurrentItem(pager.getCurrentItem()-1);
			break;
		case R.id.arrowRight:
			pager.setCurrentItem(pager.getCurrentItem()+1);
			break;
		case R.id.img:
			// The view's tag is both Draw's "src" and the cache key used later; "srcOriginal" is
			// the asset path at the current position.
			currentPath = v.getTag().toString();
			startActivityForResult(
				new Intent(this, Draw.class).putExtra("src", currentPath).putExtra("srcOriginal", (String) imagePaths.get(pager.getCurrentItem())),
				100
			);
			break;
		case R.id.btnHome:
			// Counts toward the interstitial exactly like the back key.
			onBackPressed();
			break;
		case R.id.lock:
			showLockDialog();
			break;			
		case R.id.btnShare:
			// Flattens the asset path, so "animals/cat.png" becomes "animals-cat.png". If
			// files/savedanimals-cat.png exists, the cache key "savedanimals-cat.png" is used;
			// otherwise the asset path is.
			String path = ((String) imagePaths.get(pager.getCurrentItem())).replace("/", "-");
			path = (new File(getFilesDir().getPath()+File.separator+"saved"+path)).exists() ? "saved"+path : (String) imagePaths.get(pager.getCurrentItem());
			try {
				File file = new File(getCacheDir(), "coloring.png");
				file.setReadable(true, false);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					((Bitmap) bitmapCache.get(path)).compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
				startActivity(Intent.createChooser(
					new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+getPackageName()).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)),
					getString(R.string.share_title)
				));
			} catch (Exception e) {
				// Any failure, including a missing cache entry, falls back to sharing text only.
				startActivity(Intent.createChooser(
					new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+getPackageName()),
					getString(R.string.share_title)
				));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Same teardown as the home screen, plus detaching the interstitial's listener. Both
		// helpers null their collections, so they run once.
		cancelTasks();
		recycleBitmaps();
		if (toast != null)
			toast.cancel();	
		if (bannerView != null)  {
			bannerView.setAdListener(null);
			bannerView.destroyDrawingCache();
			bannerView.destroy();
			bannerView = null;
		}
		if (interstitialAd != null) {
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
		adRequest = null;
		
		if (rewardAd != null)
			rewardAd.destroy();
		adRequest = null;

		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The rewarded ad is paused before the activity pauses and resumed after it resumes.
		if (rewardAd != null)
			rewardAd.pause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (rewardAd != null)
			rewardAd.resume();
	}			
}
