/*
 * Stores the selected page of Section's pager under the "positionSection" preference and asks
 * Section to refresh its markers on each page change; scroll callbacks are ignored.
 */
package draw.gacha2021.gachadrawing;

import android.support.v4.view.ViewPager;

class SectionPageChangeListener implements ViewPager.OnPageChangeListener {
    final Section activity;

    SectionPageChangeListener(Section section) {
        activity = section;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.prefs.edit().putInt("positionSection", i).commit();
        activity.updateMarkers();
    }
}
