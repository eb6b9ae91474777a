package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.anywheel.NearbyDevices;

/** AnyWheel devices near a stop: point, radius and time sent, the devices parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnyWheelAPITest {

    @Test
    public void devicesNearAPoint() throws Exception {
        LTADatamallAPITest.Result result = new LTADatamallAPITest.Result();
        String reply = "{\"data\":[{\"group\":2,\"lat\":1.3001,\"lng\":103.8001,\"deviceId\":\"B1\"},"
                + "{\"group\":1,\"lat\":1.3002,\"lng\":103.8002,\"deviceId\":\"S1\"}]}";
        try (StubReply server = new StubReply(200, "application/json", reply)) {
            AnyWheelAPI.searchDeviceNearby(RuntimeEnvironment.getApplication(), 1.3, 103.8, 100, 1765700000L, result);
            StubReply.await(() -> result.done);

            assertEquals("/anywheel/device/nearby", server.path);
            assertEquals(1.3, Double.parseDouble(server.params.get("lat")), 1e-9);
            assertEquals(103.8, Double.parseDouble(server.params.get("lng")), 1e-9);
            assertEquals("100", server.params.get("radius"));
            assertEquals("1765700000", server.params.get("timestamp"));
            assertFalse(server.params.get("key").isEmpty());
        }
        assertTrue(result.onMain);
        NearbyDevices devices = (NearbyDevices) result.object;
        assertEquals(2, devices.getData().size());
        assertEquals(2, devices.getData().get(0).getGroup());
        assertEquals(1, devices.getData().get(1).getGroup());
    }
}
