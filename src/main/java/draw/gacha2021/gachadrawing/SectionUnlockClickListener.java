package draw.gacha2021.gachadrawing;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

class SectionUnlockClickListener implements android.content.DialogInterface.OnClickListener {
    final Section activity;

    SectionUnlockClickListener(Section section) {
        activity = section;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // If rewardAd.isLoaded() is true, only rewardAd.show() runs. Otherwise a reload is
        // requested while online, and the lock error toast is shown in every case.
        if (activity.rewardAd != null && activity.rewardAd.isLoaded()) {
            activity.rewardAd.show();
            return;
        }
        if (activity.rewardAd != null && ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
            activity.rewardAd.loadAd(activity.getString(R.string.adMob_reward), activity.adRequest);
        }
        activity.showToast(R.string.error_lock);
    }
}
