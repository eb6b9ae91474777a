package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mavenlab.framework.MvnApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = MvnApplication.class)
public class TimeUtilTest {

    private HttpServer server;
    private int status = 200;
    private String body = "";

    @Before
    public void startServer() throws Exception {
        // The port that the NetworkTimeURL resource names.
        server = HttpServer.create(new InetSocketAddress(18089), 0);
        server.createContext("/time/now", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A table synced yesterday is refreshed today; one synced today is not. */
    @Test
    public void versionDateIsTodayAtMidnight() {
        Date version = TimeUtil.getVersionDate();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        assertEquals(cal.getTime(), version);

        Date syncedToday = TimeUtil.getVersionDate();
        assertFalse(syncedToday.before(TimeUtil.getVersionDate()));
        cal.add(Calendar.MILLISECOND, -1);
        assertTrue(cal.getTime().before(TimeUtil.getVersionDate()));
    }

    /** A bookmark's alarm time round-trips through its seconds string. */
    @Test
    public void secondStringRoundTrip() {
        String seconds = TimeUtil.convertTimeToSecondString(19, 45);
        assertEquals("71100", seconds);
        assertEquals(19, TimeUtil.getHourOfDayFromSecondString(seconds));
        assertEquals(45, TimeUtil.getMinuteFromSecondString(seconds));
        assertEquals(Calendar.AM, TimeUtil.getAMPM(11));
        assertEquals(Calendar.PM, TimeUtil.getAMPM(12));
    }

    @Test
    public void networkTimeReachesCallbackOnMainThread() throws Exception {
        body = "1700000000123\n";
        Object[] result = fetch();
        assertEquals(1700000000123L, result[0]);
        assertEquals(Looper.getMainLooper().getThread(), result[2]);

        status = 500;
        body = "down";
        result = fetch();
        assertNull(result[0]);
        assertTrue(((String) result[1]).contains("500"));
    }

    /** Returns {time, error, thread of the callback}. */
    private Object[] fetch() throws InterruptedException {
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
        for (int i = 0; i < 100 && result[2] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
