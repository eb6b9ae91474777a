/*
 * Checks TimeUtil under Robolectric with MvnApplication: the day-version date, the conversion
 * between hour and minute and a seconds string, the AM/PM choice, and a network time fetched from
 * the stub server. The network test fixes the stub server's clock so the reported time can be
 * compared to the millisecond. fetch() waits for the callback by running the main looper's posted
 * work. The @After method resets the stub server's clock after each test.
 */
package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mavenlab.framework.MvnApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MvnApplication.class)
public class TimeUtilTest {

    /**
     * Runs after every test and puts the stub server back on the system clock in its SG zone, so
     * the fixed instant of the network test cannot carry into later tests.
     */
    @After
    public void resetClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    /** A table synced yesterday is refreshed today; one synced today is not. */
    @Test
    public void versionDateIsTodayAtMidnight() {
        Date version = TimeUtil.getVersionDate();
        // The expected value is today at 00:00:00.000 in the default zone; equals compares to the
        // millisecond, so every field below must be cleared.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        assertEquals(cal.getTime(), version);

        Date syncedToday = TimeUtil.getVersionDate();
        // A date taken today is not before the version date, so a table synced today counts as
        // current.
        assertFalse(syncedToday.before(TimeUtil.getVersionDate()));
        // One millisecond before midnight is 23:59:59.999 yesterday, which is before the version
        // date, so a table synced yesterday counts as stale.
        cal.add(Calendar.MILLISECOND, -1);
        assertTrue(cal.getTime().before(TimeUtil.getVersionDate()));
    }

    /** A bookmark's alarm time round-trips through its seconds string. */
    @Test
    public void secondStringRoundTrip() {
        String seconds = TimeUtil.convertTimeToSecondString(19, 45);
        // 19 * 3600 + 45 * 60 = 68400 + 2700 = 71100 seconds since midnight.
        assertEquals("71100", seconds);
        assertEquals(19, TimeUtil.getHourOfDayFromSecondString(seconds));
        assertEquals(45, TimeUtil.getMinuteFromSecondString(seconds));
        // Hour 11 gives AM and hour 12 gives PM, so noon is the first PM hour.
        assertEquals(Calendar.AM, TimeUtil.getAMPM(11));
        assertEquals(Calendar.PM, TimeUtil.getAMPM(12));
    }

    @Test
    public void networkTimeReachesCallbackOnMainThread() throws Exception {
        StubServer.start();
        // The clock is fixed only after start(), at an instant with a non-zero millisecond part,
        // so a time rounded to seconds would fail the next assertion.
        StubServer.setClock(Clock.fixed(Instant.ofEpochMilli(1700000000123L), StubServer.SG));
        Object[] result = fetch();
        // result[0] is an Object, so this compares a boxed Long and needs the callback to deliver
        // a Long equal to the clock's epoch milliseconds.
        assertEquals(1700000000123L, result[0]);
        assertEquals(Looper.getMainLooper().getThread(), result[2]);

    }

    /** Returns {time, error, thread of the callback}. */
    private Object[] fetch() throws InterruptedException {
        // Slot 0 holds the time, slot 1 the error message and slot 2 the callback's thread; both
        // paths set slot 2, so it doubles as the done flag.
        final Object[] result = new Object[3];
        TimeUtil.getCurrentNetworkTime(new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object object) {
                result[0] = object;
                result[2] = Thread.currentThread();
            }

            @Override
            public void onError(String message) {
                result[1] = message;
                result[2] = Thread.currentThread();
            }
        });
        // Polls up to 100 times 50 ms, about 5 seconds; idle() runs the work already posted to the
        // main looper, which is where the callback must run. On timeout slot 2 stays null and the
        // caller's assertions fail.
        for (int i = 0; i < 100 && result[2] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
