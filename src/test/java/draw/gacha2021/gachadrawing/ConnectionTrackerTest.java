/*
 * Checks ConnectionTracker under Robolectric. getInstance must hand back one shared object, and
 * unbind must go through the context. bind must refuse an explicit service intent whose installed
 * package carries the stopped flag, and pass every other intent to the context. Packages are put
 * into the shadow package manager first, and the shadow context records each bound and unbound
 * connection for the assertions.
 */
package draw.gacha2021.gachadrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.google.android.gms.common.tracking.ConnectionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    final Application context = RuntimeEnvironment.getApplication();
    final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {}
        public void onServiceDisconnected(ComponentName name) {}
    };

    /**
     * Registers a package whose ApplicationInfo carries the given flags so the package manager can
     * report it. Packages never installed stay unknown.
     */
    void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Builds an explicit intent whose component lies in the given package. The stopped check is
     * exercised through this form of intent.
     */
    static Intent service(String packageName) {
        return new Intent().setComponent(new ComponentName(packageName, packageName + ".Service"));
    }

    @Test
    public void getInstanceGivesOneInstance() {
        assertSame(ConnectionTracker.getInstance(), ConnectionTracker.getInstance());
    }

    @Test
    public void bindRefusesStoppedPackagesAndBindsTheOthers() {
        install("org.example.stopped", ApplicationInfo.FLAG_STOPPED);
        install("org.example.running", 0);
        ConnectionTracker tracker = ConnectionTracker.getInstance();
        // An explicit intent into a package flagged stopped is refused before the context is
        // asked, so nothing is recorded as bound.
        assertFalse(tracker.bind(context, service("org.example.stopped"), connection, 1));
        assertEquals(0, shadowOf(context).getBoundServiceConnections().size());
        assertTrue(tracker.bind(context, service("org.example.running"), connection, 1));
        // A package the package manager does not know is still bound rather than refused.
        assertTrue(tracker.bind(context, service("org.example.unknown"), connection, 1));
        // An intent with only an action and a package, and no component, is bound even though the
        // package is stopped. Here the refusal depends on the explicit component.
        assertTrue(tracker.bind(context, new Intent("org.example.ACTION").setPackage("org.example.stopped"), connection, 1));
        // Three binds succeeded above, and the refused one added nothing.
        assertEquals(3, shadowOf(context).getBoundServiceConnections().size());
        // Makes the shadow context's bindService fail for this action, so the false result comes
        // from the context and not from the package check.
        shadowOf(context).declareActionUnbindable("org.example.REFUSED");
        assertFalse(tracker.bind(context, new Intent("org.example.REFUSED").setPackage("org.example.running"), connection, 1));
    }

    @Test
    public void unbindUnbindsThroughTheContext() {
        ConnectionTracker.getInstance().bind(context, service("org.example.unknown"), connection, 1);
        // The connection bound just before must show up among the context's unbound connections.
        ConnectionTracker.getInstance().unbind(context, connection);
        assertEquals(1, shadowOf(context).getUnboundServiceConnections().size());
    }
}
