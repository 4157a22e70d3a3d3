package com.google.android.gms.common.tracking;

/**
 * Tracking modes of ConnectionTracker.
 */
public final class TrackerMode {
    public static final int DISABLED = 0;

    private TrackerMode() {
    }
}
