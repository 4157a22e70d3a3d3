package draw.gacha2021.gachadrawing;

import android.support.v4.view.X;

class SectionPageChangeListener implements X {
    final Section activity;

    SectionPageChangeListener(Section section) {
        activity = section;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void a(int i, float f, int i2) {
    }

    /**
     * Commits the selected page to "positionSection", which RestoreSectionPositionRunnable reads
     * back, then refreshes the markers.
     */
    @Override
    public void b(int i) {
        activity.prefs.edit().putInt("positionSection", i).commit();
        activity.updateMarkers();
    }
}
