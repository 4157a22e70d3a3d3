package draw.gacha2021.gachadrawing;

/**
 * Runs via runOnUiThread. It passes act.pagerAdapter and the stored "positionSection" value (0 if
 * unset) to the pager.
 */
class RestoreSectionPositionRunnable implements Runnable {
    final SectionRewardAdListener owner;

    RestoreSectionPositionRunnable(SectionRewardAdListener sectionRewardAdListener) {
        owner = sectionRewardAdListener;
    }

    @Override
    public void run() {
        Section act = owner.activity;
        act.pager.setAdapter(act.pagerAdapter);
        act.pager.setCurrentItem(act.prefs.getInt("positionSection", 0));
    }
}
