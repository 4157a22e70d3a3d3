/*
 * Holds a size limit, a maximum age and a SimpleStore, all set once by the constructor.
 */
package com.google.android.gms.common.tracking;

import compat.support.util.collection.SimpleStore;

public class ConnectionCache {
    private final int size;
    private final long maxAge;
    private final SimpleStore store;

    public ConnectionCache(int i, long l) {
        maxAge = l;
        size = i;
        store = new SimpleStore();
    }
}
