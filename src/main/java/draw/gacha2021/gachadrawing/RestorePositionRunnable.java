package draw.gacha2021.gachadrawing;

/**
 * Runs via runOnUiThread. It passes activity.pagerAdapter and the stored "positionMain" value (0
 * if unset) to the pager.
 */
class RestorePositionRunnable implements Runnable {
    final RewardAdListener owner;

    RestorePositionRunnable(RewardAdListener rewardAdListener) {
        owner = rewardAdListener;
    }

    @Override
    public void run() {
        Main activity = owner.activity;
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pager.setCurrentItem(activity.prefs.getInt("positionMain", 0));
    }
}
