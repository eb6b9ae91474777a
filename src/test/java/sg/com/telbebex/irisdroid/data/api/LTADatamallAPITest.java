/*
 * Drives LTADatamallAPI against the StubServer and checks what each call hands to an
 * ApiTestSupport.Result: a typed BusArrival for one service at one stop, and a raw Gson tree for
 * the frequency table. The server is started before each test. After each test the server clock
 * goes back to the system clock in SG, so a fixed clock set by one test cannot leak into the next.
 */
package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;
import sg.com.telbebex.irisdroid.data.model.lta.Service;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** LTA DataMall through the stub server: arrivals of a service at a stop, and the frequencies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LTADatamallAPITest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void realClock() throws Exception {
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    @Test
    public void arrivalsOfAServiceAtAStop() throws Exception {
        // Monday 08:00: service 7 (double deck) runs past stop 09011, which has wheelchair access.
        ZonedDateTime now = ZonedDateTime.of(2026, 12, 14, 8, 0, 0, 0, StubServer.SG);
        // Fixing the server's clock makes now a known lower bound for every estimated arrival
        // checked below.
        StubServer.setClock(Clock.fixed(now.toInstant(), StubServer.SG));

        ApiTestSupport.Result result = new ApiTestSupport.Result();
        LTADatamallAPI.makeRequest(RuntimeEnvironment.getApplication(), "09011", "7", result);
        result.waitFor();

        assertTrue(result.onMain);
        BusArrival arrival = (BusArrival) result.object;
        assertFalse(arrival.getServices().isEmpty());
        for (Service service : arrival.getServices()) {
            NextBus next = service.getNextBus();
            assertEquals("DD", next.getType());
            assertEquals("WAB", next.getFeature());
            // The pattern reads the trailing zone offset, so the parsed time is absolute and
            // compares directly with now's epoch milliseconds.
            long at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(next.getEstimatedArrival()).getTime();
            assertTrue(at >= now.toInstant().toEpochMilli());
            // The raw strings are compared as text, which orders them correctly only while both
            // share one fixed-width format and offset; the second bus must be strictly later.
            assertTrue(service.getNextBus2().getEstimatedArrival().compareTo(next.getEstimatedArrival()) > 0);
        }
    }

    @Test
    public void frequenciesComeAsGsonMaps() throws Exception {
        ApiTestSupport.Result result = new ApiTestSupport.Result();
        LTADatamallAPI.retreiveBusFrequencyRangeDetailFromLTA(RuntimeEnvironment.getApplication(), result);
        result.waitFor();

        // Frequencies are not mapped to a model class: the Result holds Gson's LinkedTreeMap,
        // whose value key is a list of row maps.
        List<?> value = (List<?>) ((LinkedTreeMap<?, ?>) result.object).get("value");
        Map<?, ?> first = (Map<?, ?>) value.get(0);
        assertEquals("7", first.get("ServiceNo"));
        // Gson reads untyped JSON numbers as Double, so Direction 1 arrives as 1.0, and an Integer
        // 1 would not be equal.
        assertEquals(1.0, first.get("Direction"));
        assertEquals("5-8", first.get("AM_Peak_Freq"));
    }
}
