package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** When a new fix replaces the app's current location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUtilTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60 * 1000;

    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void isBetterLocationBranches() {
        // Ten hours after epoch, so "now - 3 * MIN" stays positive.
        long now = 10 * 60 * MIN;
        // Accuracy is a radius in metres, so a smaller value is more accurate; 50 m is the
        // baseline for every case below.
        Location current = fix("gps", now, 50);

        // Any fix beats having no current location.
        assertTrue(LocationUtil.isBetterLocation(current, null));
        // More than two minutes apart: age decides, whatever the accuracy.
        assertTrue(LocationUtil.isBetterLocation(fix("network", now + 3 * MIN, 900), current));
        assertFalse(LocationUtil.isBetterLocation(fix("gps", now - 3 * MIN, 5), current));
        // Within two minutes: accuracy first.
        assertTrue(LocationUtil.isBetterLocation(fix("network", now - MIN, 20), current));
        // At equal accuracy, newer wins here and older loses on the next line.
        assertTrue(LocationUtil.isBetterLocation(fix("network", now + MIN, 50), current));
        assertFalse(LocationUtil.isBetterLocation(fix("gps", now - MIN, 50), current));
        // Newer but less accurate: only from the same provider and by at most 200 m.
        assertTrue(LocationUtil.isBetterLocation(fix("gps", now + MIN, 150), current));
        assertFalse(LocationUtil.isBetterLocation(fix("network", now + MIN, 150), current));
        assertFalse(LocationUtil.isBetterLocation(fix("gps", now + MIN, 300), current));
    }
}
