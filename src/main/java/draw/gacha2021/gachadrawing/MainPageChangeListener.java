package draw.gacha2021.gachadrawing;

import android.support.v4.view.X;

class MainPageChangeListener implements X {
    final Main activity;

    MainPageChangeListener(Main main) {
        this.activity = main;
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void a(int i, float f, int i2) {
    }

    /**
     * Commits the selected page to "positionMain", which RestorePositionRunnable reads back, then
     * refreshes the markers.
     */
    @Override
    public void b(int i) {
        this.activity.prefs.edit().putInt("positionMain", i).commit();
        this.activity.updateMarkers();
    }
}
