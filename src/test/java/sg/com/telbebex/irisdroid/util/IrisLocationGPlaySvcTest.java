/*
 * Runs IrisLocationGPlaySvc with only the platform GPS provider enabled and fine location granted.
 * A simulated fix must reach the callback after onBeforeGetLocation. A second request with no fix
 * must end in onTimeoutGetCurrentLocation within 30 seconds of main looper time, and the last
 * known location must still be the first fix. The callback logs each event into one shared string,
 * so the checks see both which callbacks ran and their order.
 */
package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.mavenlab.framework.MvnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.TimeUnit;

/** Without Google Play services the current location comes from the platform providers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MvnApplication.class)
public class IrisLocationGPlaySvcTest {

    /**
     * Cleared between the two requests, so each assertion sees only that request's callbacks.
     */
    private final StringBuilder events = new StringBuilder();
    private Location received;

    /**
     * Every callback first appends its tag, so an unexpected or repeated call changes the logged
     * string.
     */
    private final IrisLocationGPlaySvc.LocationResult result = new IrisLocationGPlaySvc.LocationResult() {
        @Override
        public void onBeforeGetLocation() {
            events.append("before;");
        }

        @Override
        public void getCurrentLocation(Location location) {
            events.append("location;");
            received = location;
        }

        @Override
        public void onTimeoutGetCurrentLocation() {
            events.append("timeout;");
        }
    };

    @Test
    public void fixFromPlatformProviderElseTimeout() {
        Context context = RuntimeEnvironment.getApplication();
        // Fine location must be granted before the request, or the platform manager's requests are
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowManager = shadowOf(manager);
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The client is built but never connected in this test, so the fix has to come through the
        // LocationManager path.
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        IrisLocationGPlaySvc svc = new IrisLocationGPlaySvc(client, result);

        assertTrue(svc.getLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3521);
        fix.setLongitude(103.8198);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered through the shadow manager, so only providers set enabled can
        // receive it.
        shadowManager.simulateLocation(fix);
        // Runs the main looper's queued work so the fix reaches the callback before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("before;location;", events.toString());
        assertEquals(1.3521, received.getLatitude(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, received.getProvider());

        // No fix within the time allowed.
        events.setLength(0);
        assertTrue(svc.getLocation());
        // Advancing 30 seconds of main looper time with no new fix lets the service's timeout
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("before;timeout;", events.toString());
        // The fix at 1.3521 from the first request is still reported as the last known location
        // after the timeout.
        assertEquals(1.3521, svc.getLastKnownLocation().getLatitude(), 1e-9);
    }
}
