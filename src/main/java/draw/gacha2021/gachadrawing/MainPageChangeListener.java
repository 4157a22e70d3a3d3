/*
 * Stores the selected page of Main's pager under the "positionMain" preference and asks Main to
 * refresh its markers on each page change; scroll callbacks are ignored.
 */
package draw.gacha2021.gachadrawing;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final Main activity;

    MainPageChangeListener(Main main) {
        this.activity = main;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        this.activity.prefs.edit().putInt("positionMain", i).commit();
        this.activity.updateMarkers();
    }
}
