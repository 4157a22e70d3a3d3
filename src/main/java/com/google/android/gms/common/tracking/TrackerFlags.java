package com.google.android.gms.common.tracking;

/**
 * Flags that set up ConnectionTracker when tracking is on. The list flags hold comma-separated
 * values and are unset; the cache's age limit defaults to 0.
 */
public final class TrackerFlags {
    public static final Flag<String> firstListFlag = new Flag<String>(null);
    public static final Flag<String> secondListFlag = new Flag<String>(null);
    public static final Flag<String> thirdListFlag = new Flag<String>(null);
    public static final Flag<String> fourthListFlag = new Flag<String>(null);
    public static final Flag<Long> cacheMaxAgeFlag = new Flag<Long>(0L);

    private TrackerFlags() {
    }

    public static final class Flag<T> {
        private final T value;

        Flag(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
