/*
 * Sends two nearby-device searches, each with a radius of 200 and the current time in seconds. One
 * is at a point near the stub server's devices and one is far from them, and the test waits for
 * both callbacks. The near search must answer on the main thread with a non-empty list in which
 * every device is in group 2. The far search must answer with an empty list.
 */
package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.anywheel.Device;
import sg.com.telbebex.irisdroid.data.model.anywheel.NearbyDevices;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** AnyWheel devices through the stub server: the bicycles within the radius of a stop, none far off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnyWheelAPITest {

    @Test
    public void devicesWithinTheRadius() throws Exception {
        StubServer.start();
        // Milliseconds divided down to whole seconds.
        long now = System.currentTimeMillis() / 1000L;
        ApiTestSupport.Result near = new ApiTestSupport.Result();
        AnyWheelAPI.searchDeviceNearby(RuntimeEnvironment.getApplication(), 1.3041, 103.8322, 200, now, near);
        ApiTestSupport.Result far = new ApiTestSupport.Result();
        AnyWheelAPI.searchDeviceNearby(RuntimeEnvironment.getApplication(), 1.45, 103.6, 200, now, far);
        // Both requests are in flight at once; waiting on one still runs the main looper, so the
        // other's reply can arrive meanwhile.
        near.waitFor();
        far.waitFor();

        assertTrue(near.onMain);
        NearbyDevices devices = (NearbyDevices) near.object;
        assertFalse(devices.getData().isEmpty());
        for (Device device : devices.getData()) {
            assertEquals(2, device.getGroup());
        }
        assertTrue(((NearbyDevices) far.object).getData().isEmpty());
    }
}
