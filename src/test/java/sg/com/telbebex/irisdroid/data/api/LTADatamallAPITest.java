package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.model.lta.BusArrival;
import sg.com.telbebex.irisdroid.data.model.lta.NextBus;

/** Bus arrivals from LTA DataMall: the request sent, the reply parsed, a refusal reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LTADatamallAPITest {

    static class Result implements VolleyCallback {
        Object object;
        boolean done, failed, onMain;

        @Override public void onParsingCompleted(Object object) { this.object = object; finish(); }
        @Override public void onError(String message) { failed = true; finish(); }

        private void finish() {
            onMain = Looper.getMainLooper().isCurrentThread();
            done = true;
        }
    }

    @Test
    public void arrivalsOfAServiceAtAStop() throws Exception {
        String reply = "{\"BusStopCode\":\"83139\",\"Services\":[{\"ServiceNo\":\"15\",\"Operator\":\"GAS\","
                + "\"NextBus\":{\"EstimatedArrival\":\"2026-12-14T08:05:00+08:00\",\"Load\":\"SEA\",\"Feature\":\"WAB\",\"Type\":\"DD\"},"
                + "\"NextBus2\":{\"EstimatedArrival\":\"2026-12-14T08:17:00+08:00\",\"Load\":\"SDA\",\"Feature\":\"\",\"Type\":\"SD\"},"
                + "\"NextBus3\":{\"EstimatedArrival\":\"\",\"Load\":\"\",\"Feature\":\"\",\"Type\":\"\"}}]}";
        Result result = new Result();
        try (StubReply server = new StubReply(200, "application/json", reply)) {
            LTADatamallAPI.makeRequest(RuntimeEnvironment.getApplication(), "83139", "15", result);
            StubReply.await(() -> result.done);

            assertEquals("GET", server.method);
            assertEquals("/ltaodataservice/BusArrivalv2", server.path);
            assertEquals("83139", server.params.get("BusStopCode"));
            assertEquals("15", server.params.get("ServiceNo"));
            assertFalse(server.headers.getFirst("AccountKey").isEmpty());
        }
        assertTrue(result.onMain);
        BusArrival arrival = (BusArrival) result.object;
        assertEquals(1, arrival.getServices().size());
        NextBus next = arrival.getServices().get(0).getNextBus();
        assertEquals("2026-12-14T08:05:00+08:00", next.getEstimatedArrival());
        assertEquals("SEA", next.getLoad());
        assertEquals("WAB", next.getFeature());
        assertEquals("DD", next.getType());
        assertEquals("SD", arrival.getServices().get(0).getNextBus2().getType());
    }

    @Test
    public void refusedRequestReachesOnError() throws Exception {
        Result result = new Result();
        try (StubReply server = new StubReply(401, "application/json", "{\"fault\":\"no key\"}")) {
            LTADatamallAPI.makeRequest(RuntimeEnvironment.getApplication(), "83139", "15", result);
            StubReply.await(() -> result.done);
        }
        assertTrue(result.failed && result.onMain);
        assertEquals(null, result.object);
    }

    @Test
    public void frequenciesComeAsGsonMaps() throws Exception {
        Result result = new Result();
        try (StubReply server = new StubReply(200, "application/json",
                "{\"value\":[{\"ServiceNo\":\"15\",\"Direction\":1,\"AM_Peak_Freq\":\"08-10\"}]}")) {
            LTADatamallAPI.retreiveBusFrequencyRangeDetailFromLTA(RuntimeEnvironment.getApplication(), result);
            StubReply.await(() -> result.done);
            assertEquals("/ltaodataservice/BusServices", server.path);
        }
        com.google.gson.internal.LinkedTreeMap data = (com.google.gson.internal.LinkedTreeMap) result.object;
        assertNotNull(data.get("value"));
        assertEquals("08-10", ((java.util.Map) ((java.util.List) data.get("value")).get(0)).get("AM_Peak_Freq"));
    }
}
