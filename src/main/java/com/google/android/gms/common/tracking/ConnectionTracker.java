/*
 * Binds services through a lazily created singleton, and refuses when the intent names a component
 * whose package carries FLAG_STOPPED. getInstance builds the instance under a static lock. The
 * constructor asks resolveValue for a mode and then either leaves four lists empty or splits four
 * comma-separated flag strings into them and creates a ConnectionCache. bind, unbind,
 * unbindTracked and onDisconnected each compute a connection key from the process id and the
 * connection's identity hash.
 */
package com.google.android.gms.common.tracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Binds and unbinds services, refusing to bind to a service in a stopped package.
 */
public class ConnectionTracker {

    /**
     * Each list comes from its flag string split on commas, or is empty when the mode is DISABLED
     * or the flag is null.
     */
    private final List firstList;
    private final List secondList;
    private final List thirdList;
    private final List fourthList;
    /**
     * Created only in the constructor's non-DISABLED branch, so it stays null otherwise.
     */
    private ConnectionCache cache;

    /**
     * Guards the lazy creation of instance; it is set in the static initializer, so it exists
     * before the first getInstance call.
     */
    private static final Object lock;

    /**
     * Holds the mode from the first resolveValue call, which later calls reuse.
     */
    private static Integer cachedValue;

    private static ConnectionTracker instance;

    public boolean bind(Context context, String s, Intent intent, ServiceConnection serviceconnection, int i) {
        ComponentName componentName;
        boolean bound;
        PackageManager packageManager;
        boolean stopped;
        boolean packageStopped;
        String packageName;
        stopped = false;
        componentName = intent.getComponent();
        // Only explicit intents are checked; with no component there is no package to look up, so
        // binding goes ahead.
        if (componentName != null) {
            packageName = componentName.getPackageName();
            packageManager = context.getPackageManager();
            try {
                packageStopped = ((packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as not stopped, so bindService is still tried and
                // reports its own outcome.
                packageStopped = false;
            }
            stopped = packageStopped;
        }
        if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        } else {
            // The flags in i pass straight to Context.bindService, and its result is returned
            // unchanged.
            bound = context.bindService(intent, serviceconnection, i);
            if (bound) {
                // The key is computed only after a successful bind.
                connectionKey(serviceconnection);
            }
            return bound;
        }
    }

    private ConnectionTracker() {
        // The mode is compared as an int; in DISABLED mode all four lists share the immutable
        // empty list and no cache is created.
        if (TrackerMode.DISABLED == resolveValue()) {
            firstList = Collections.EMPTY_LIST;
            secondList = Collections.EMPTY_LIST;
            thirdList = Collections.EMPTY_LIST;
            fourthList = Collections.EMPTY_LIST;
            return;
        } else {
            String s = (String) TrackerFlags.firstListFlag.get();
            firstList = s != null ? Arrays.asList(s.split(",")) : Collections.emptyList();
            String s1 = (String) TrackerFlags.secondListFlag.get();
            secondList = s1 != null ? Arrays.asList(s1.split(",")) : Collections.emptyList();
            String s2 = (String) TrackerFlags.thirdListFlag.get();
            thirdList = s2 != null ? Arrays.asList(s2.split(",")) : Collections.emptyList();
            String s3 = (String) TrackerFlags.fourthListFlag.get();
            fourthList = s3 != null ? Arrays.asList(s3.split(",")) : Collections.emptyList();
            // The cache gets room for 1024 entries and a max age read from the flag, which must be
            // a non-null Long.
            cache = new ConnectionCache(1024, ((Long) TrackerFlags.cacheMaxAgeFlag.get()).longValue());
            return;
        }
    }

    /**
     * The first call creates the instance under lock; later calls return it from inside the
     * synchronized block.
     */
    public static ConnectionTracker getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ConnectionTracker();
            } else {
                return instance;
            }
        }
        return instance;
    }

    // Key made of the process id in the high bits and the connection's identity hash in the low bits.
    private String connectionKey(ServiceConnection serviceconnection) {
        // Example: pid 1234 gives 1234 << 32 = 5299989643264, and a non-negative identity hash
        // then fills the low 32 bits.
        long l = ((long)android.os.Process.myPid() << 32L) | (long)System.identityHashCode(serviceconnection);
        return String.valueOf(l);
    }

    /**
     * Sets cachedValue on the first call and returns it unboxed on every call.
     */
    private static int resolveValue() {
        if (cachedValue == null) {
            try {
                cachedValue = TrackerMode.DISABLED;
            } catch (SecurityException e) {
                cachedValue = TrackerMode.DISABLED;
            }
            return cachedValue.intValue();
        } else {
            return cachedValue;
        }
    }

    /**
     * Unbinds first, then computes the connection's key.
     */
    public void unbind(Context context, ServiceConnection serviceconnection) {
        context.unbindService(serviceconnection);
        connectionKey(serviceconnection);
    }

    public void unbindTracked(Context context, ServiceConnection serviceconnection, String s, Intent intent) {
        connectionKey(serviceconnection);
    }

    /**
     * Passes the context's class name as the string argument of the five-argument bind.
     */
    public boolean bind(Context context, Intent intent, ServiceConnection serviceconnection, int i) {
        String s = context.getClass().getName();
        return bind(context, s, intent, serviceconnection, i);
    }

    public void onDisconnected(Context context, ServiceConnection serviceconnection) {
        connectionKey(serviceconnection);
    }

    static  {
        lock = new Object();
    }
}
