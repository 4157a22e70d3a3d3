package draw.gacha2021.gachadrawing;

/**
 * Runs via runOnUiThread. It passes act.pageListener and the stored "positionSection" value (0 if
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
        act.pager.setAdapter(act.pageListener);
        Section act2 = owner.activity;
        act2.pager.setCurrentItem(act2.prefs.getInt("positionSection", 0));
    }
}
