/*
 * Home screen activity that reads a "pages" array from the config.txt asset and shows it in a
 * ViewPager with a row of marker dots. Clicks are routed by view id to links, share, dialogs, or a
 * Section activity for a tapped image block. onCreate's order matters: pages must be loaded before
 * the markers and adapter use it, and the markers must exist before updateMarkers touches them. It
 * also creates AdMob banner and rewarded ads from boolean resources, counts launches in
 * SharedPreferences to show an intro dialog, and releases tasks, cached bitmaps, the toast and ads
 * in onDestroy.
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

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends Activity {
	/**
	 * AsyncTasks kept here are cancelled by cancelTasks in onDestroy; the list is raw-typed, so
	 * each entry is cast to AsyncTask there.
	 */
	List runningTasks = new ArrayList();	
	SharedPreferences prefs;
	JSONArray pages;
	ViewPager pager;
	android.support.v4.view.PagerAdapter pagerAdapter;
	Toast toast;

	/**
	 * Launch count that triggers the intro. With 1, every launch reaches it while "rate" is
	 * absent: the count is reset to 0 and the next launch raises it back to 1.
	 */
	int introThreshold = 1;
	AlertDialog introDialog;

	com.google.android.gms.ads.AdView bannerView;
	com.google.android.gms.ads.reward.RewardedVideoAd rewardAd;
	AdRequest adRequest;

	/**
	 * Builds one shared AdRequest if any of the three AdMob flags is on, then creates only the
	 * banner and the rewarded ad. The interstitial flag alone builds adRequest but creates no ad
	 * here.
	 */
	void setupAds() {
		if (getResources().getBoolean(R.bool.show_admob_banner) ||
				getResources().getBoolean(R.bool.show_admob_interstitial) ||
			getResources().getBoolean(R.bool.show_admob_reward)) {
			AdRequest.Builder adBuilder = new AdRequest.Builder();
			if (getResources().getBoolean(R.bool.admob_test)) {
				adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				// In test mode the device is registered by the uppercase hex MD5 of its
				// ANDROID_ID, as produced by md5.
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

			if (getResources().getBoolean(R.bool.show_admob_reward)) {
				rewardAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
				rewardAd.setRewardedVideoAdListener(new RewardAdListener(this));
				rewardAd.loadAd(getString(R.string.adMob_reward), adRequest);
			}
		}
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	
		// Any exception while reading or parsing config.txt finishes the activity, and the return
		// keeps the rest of onCreate from running.
		try {
			InputStream in = getAssets().open("config.txt");
			// The buffer is sized from available() and filled by a single read call.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			pages = new JSONObject(new String(buffer)).optJSONArray("pages");
		} catch (Exception e) {
			finish();
			return;
		}
		
		// Adds one marker for each index from 0 through pages.length() inclusive, so 3 pages give
		// 4 markers. updateMarkers walks the same range, so the two loops must change together.
		for (int i = 0; i <= pages.length(); i++) {
            ImageView spot = new ImageView(this);
			spot.setImageResource(R.drawable.circle_default);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			spot.setLayoutParams(lp);
			spot.setAdjustViewBounds(true);
			((ViewGroup) findViewById(R.id.markers)).addView(spot);			
		}
    	
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		pagerAdapter = new MainPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new MainPageChangeListener(this));
		// Highlights the marker for the pager's current item, which is 0 on a fresh start.
		updateMarkers();

        // The SDK is initialized before setupAds creates and loads any ads.
        com.google.android.gms.ads.MobileAds.initialize(this);
        
        setupAds();
        
        // count launches and show the intro dialog once the threshold is reached
        if (!prefs.contains("rate")) {
			// Each launch adds 1 to "intro", starting at 1 when the key is absent. commit() writes
			// synchronously, so the check below reads the new value.
			prefs.edit().putInt("intro", prefs.contains("intro") ? prefs.getInt("intro", 0)+1 : 1).commit();
			if (prefs.getInt("intro", 0) >= introThreshold) {
				// Resetting to 0 before showing means another introThreshold launches are needed
				// before the intro appears again.
				prefs.edit().putInt("intro", 0).commit();
				showIntro();
			}
		}	    
    }
	
	/**
	 * Hashes s's bytes in the platform default charset and returns 32 uppercase hex digits. Adding
	 * 0x100 to each unsigned byte forces three hex digits, so substring(1,3) keeps a zero-padded
	 * pair: byte 0x0A gives "10a", then "0a". Returns null if MD5 is unavailable.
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

	/**
	 * Cancels the toast from any earlier call before making a new one, so rapid calls replace each
	 * other rather than queue. message is a string resource id.
	 */
	void showToast(int message) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT);
		TextView view = (TextView) toast.getView().findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);			
		toast.show();
	}
	
	/**
	 * Every value must be a Bitmap, since recycleBitmaps casts each one.
	 */
	HashMap bitmapCache = new HashMap();
	
	/**
	 * Recycles every cached bitmap, then sets the map to null. It can run only once, at teardown;
	 * any later use of bitmapCache throws NullPointerException.
	 */
	void recycleBitmaps() {

        for (Map.Entry entry : (Set<Map.Entry>) bitmapCache.entrySet()) {
        	Bitmap old = (Bitmap) entry.getValue();
            old.recycle();
        }		

		bitmapCache.clear();
		bitmapCache = null;
	}

	/**
	 * Cancels each task with interruption allowed, then clears and nulls the list, so like
	 * recycleBitmaps it can run only once.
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
	 * The negative button has no listener and just dismisses. The message view is looked up after
	 * show(), because an AlertDialog builds its views when shown.
	 */
	void showExitDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(getString(R.string.exit));
		dialogBuilder.setPositiveButton(getString(R.string.exit_yes), new ExitClickListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.exit_no), null);
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}	
	
	/**
	 * introDialog is stored so onClick's btnIntro cases can dismiss it; those clicks assume this
	 * has already run.
	 */
	void showIntro() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(getLayoutInflater().inflate(R.layout.intro, null, false));
		introDialog = dialogBuilder.create();
		introDialog.setCancelable(true);
		introDialog.setCanceledOnTouchOutside(true);
		introDialog.show();
	}	
	
	/**
	 * Opened by btnRate. Yes goes to ConfirmClickListener and no to ActionDialogClickListener;
	 * both receive this activity.
	 */
	void showLikeDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.like);
		dialogBuilder.setPositiveButton(getString(R.string.like_yes), new ConfirmClickListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.like_no), new ActionDialogClickListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}		
	
	/**
	 * Opened by the lock view. Yes hands off to RewardUnlockClickListener and no to
	 * NoOpMainListener.
	 */
	void showLockDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.lock);
 		dialogBuilder.setPositiveButton(getString(R.string.lock_yes), new RewardUnlockClickListener(this));
 		dialogBuilder.setNegativeButton(getString(R.string.lock_no), new NoOpMainListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}	
	
	/**
	 * Reached from the intro's No button. Yes goes to MailFeedbackClickListener.
	 */
	void showMailDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.mailText);
		dialogBuilder.setPositiveButton(getString(R.string.mail_yes), new MailFeedbackClickListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.mail_no), new NoOpClickListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}	
	
	/**
	 * Reached from the intro's Yes button. Yes goes to RateAppClickListener.
	 */
	void showRateDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.rate);
		dialogBuilder.setPositiveButton(getString(R.string.rate_yes), new RateAppClickListener(this));
		dialogBuilder.setNegativeButton(getString(R.string.rate_no), new NoOpDialogListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		view.setGravity(Gravity.CENTER);
	}	
	
	/**
	 * Marks the marker whose index equals the current item as selected and resets the rest. Needs
	 * at least pages.length()+1 children in markers, as onCreate adds.
	 */
	void updateMarkers() {
		for (int i = 0; i <= pages.length(); i++)
			((ImageView) ((ViewGroup) findViewById(R.id.markers)).getChildAt(i)).setImageResource(i == pager.getCurrentItem() ? R.drawable.circle_selected : R.drawable.circle_default);	
	}	
	
	@Override
	public void onBackPressed() {
		// Back never closes the activity directly; it always asks first.
		showExitDialog();
	}
	
	/**
	 * Shared click handler dispatched by view id; ids not listed do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fav1:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fav1))));
			break;
		case R.id.fav2:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fav2))));
			break;
		case R.id.fav3:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fav3))));
			break;
		case R.id.arrowLeft:
			// ViewPager clamps the target item, so left on the first page or right on the last
			// stays put.
			pager.setCurrentItem(pager.getCurrentItem()-1);
			break;
		case R.id.arrowRight:
			pager.setCurrentItem(pager.getCurrentItem()+1);
			break;
		case R.id.btnRate:
			showLikeDialog();
			break;
		case R.id.btnShare:
			startActivity(Intent.createChooser(
					new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text)+getPackageName()),
					getString(R.string.share_title)
			));
			break;
		case R.id.lock:
			showLockDialog();
			break;
		case R.id.imgBlock1:
		case R.id.imgBlock2:
		case R.id.imgBlock3:
		case R.id.imgBlock4:
			// Maps imgBlock1..4 to the current page's "image1".."image4" object; the trailing 0 is
			// never reached in these cases. If that entry has "market", its URI is opened;
			// otherwise Section starts with the entry's "folder". Example: imgBlock3 on item 2
			// reads pages[2].image3.
			startActivity(pages.optJSONObject(pager.getCurrentItem()).optJSONObject("image"+(v.getId() == R.id.imgBlock1 ? 1 : v.getId() == R.id.imgBlock2 ? 2 : v.getId() == R.id.imgBlock3 ? 3 : v.getId() == R.id.imgBlock4 ? 4 : 0)).has("market") ? 
					new Intent(Intent.ACTION_VIEW, Uri.parse(pages.optJSONObject(pager.getCurrentItem()).optJSONObject("image"+(v.getId() == R.id.imgBlock1 ? 1 : v.getId() == R.id.imgBlock2 ? 2 : v.getId() == R.id.imgBlock3 ? 3 : v.getId() == R.id.imgBlock4 ? 4 : 0)).optString("market"))) :
						new Intent(this, Section.class).putExtra("folder", pages.optJSONObject(pager.getCurrentItem()).optJSONObject("image"+(v.getId() == R.id.imgBlock1 ? 1 : v.getId() == R.id.imgBlock2 ? 2 : v.getId() == R.id.imgBlock3 ? 3 : v.getId() == R.id.imgBlock4 ? 4 : 0)).optString("folder"))
			);
			break;		
		case R.id.btnIntroYes:
			introDialog.dismiss();
			// Yes leads to the rate dialog and No to the mail dialog. Later only dismisses, so
			// launches keep being counted.
			showRateDialog();
			break;			
		case R.id.btnIntroLater:
			introDialog.dismiss();
			break;
		case R.id.btnIntroNo:
			introDialog.dismiss();
			showMailDialog();
			break;			
		}
	}

	@Override
	protected void onDestroy() {
		// cancelTasks and recycleBitmaps each null their collection, so neither may run again
		// after this.
		cancelTasks();
		recycleBitmaps();
		if (toast != null)
			toast.cancel();	
		if (bannerView != null)  {
			// The listener is detached before destroy, so no ad callback reaches the finished
			// activity.
			bannerView.setAdListener(null);
			bannerView.destroyDrawingCache();
			bannerView.destroy();
			bannerView = null;
		}	
		if (rewardAd != null) {
			rewardAd.destroy();
		}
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
