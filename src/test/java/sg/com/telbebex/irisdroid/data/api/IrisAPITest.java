/*
 * Calls each kind of IrisAPI request against the stub server and inspects the handler or object
 * given to the listener. The requests cover nearby stops, bus arrivals under a fixed server clock,
 * journey plans, registration number checks, stop lookup by code, bus delays, contact-us
 * submissions and an advertisement image. Result records both callback arguments and whether the
 * call arrived on the main thread. waitFor polls through ApiTestSupport.await, which runs the main
 * looper meanwhile. The arrival test sets the stub server's clock and restores the system clock in
 * a finally block, so later tests see real time.
 */
package sg.com.telbebex.irisdroid.data.api;

import java.time.Clock;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import sg.com.telbebex.irisdroid.data.handler.sax.BusETAInformationParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.JourneyPlannerParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ValidateBRNHandler;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerTrip;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusStopParserHandler;
import sg.com.telbebex.irisdroid.data.handler.sax.ContactUsSubmissionParserHandler;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/**
 * The Iris web service through the stub server: each reply read by the named parser and handed
 * to the listener on the main thread, an unknown stop handed back as the handler's error, a
 * submission POSTed as JSON. Runs with the app's own IrisApp, which supplies the base URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class IrisAPITest {

    /**
     * The listener every test uses; the callback writes its fields, and the test reads them after
     * waitFor returns.
     */
    static class Result implements XMLParserHandlerListener {
        Object result, extra;
        boolean done, onMain;

        @Override
        public void onParsingCompleted(Object result, Object extra) {
            this.result = result;
            this.extra = extra;
            // Tests assert this to show the reply was posted back to the main thread rather than
            // delivered on a worker.
            onMain = Looper.getMainLooper().isCurrentThread();
            done = true;
        }

        /**
         * await stops after 15 seconds without failing, so a request that never answers shows up
         * as null results in the asserts that follow.
         */
        Result waitFor() throws InterruptedException {
            ApiTestSupport.await(() -> done);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void nearbyStopsAreReadIntoTheHandler() throws Exception {
        Result result = new Result();
        // Latitude, longitude and radius are passed as strings.
        IrisAPI.generateBusStopsListNearbyTask(RuntimeEnvironment.getApplication(), "1.2930", "103.8520", "0.4", result);
        result.waitFor();

        assertTrue(result.onMain);
        BusStopParserHandler handler = (BusStopParserHandler) result.result;
        assertFalse(handler.isError());
        // Six stops come back around this point, with stop 04211 first.
        assertEquals(6, handler.getBusStops().size());
        assertEquals("04211", handler.getBusStops().get(0).getCode());
    }

    /** Another point gets other stops: the reply follows the location asked for. */
    @Test
    public void nearbyStopsFollowThePoint() throws Exception {
        Result city = new Result(), orchard = new Result();
        IrisAPI.generateBusStopsListNearbyTask(RuntimeEnvironment.getApplication(), "1.2930", "103.8520", "0.4", city);
        // Both requests run together, and each listener must receive only the reply for its own
        // point.
        IrisAPI.generateBusStopsListNearbyTask(RuntimeEnvironment.getApplication(), "1.3041", "103.8322", "0.4", orchard);
        city.waitFor();
        orchard.waitFor();
        // The Orchard point's first stop is 09011, and the city point's first stop must differ
        // from it.
        assertEquals("09011", ((BusStopParserHandler) orchard.result).getBusStops().get(0).getCode());
        assertFalse(((BusStopParserHandler) city.result).getBusStops().get(0).getCode().equals("09011"));
    }

    /** The minutes to the next bus count down with the clock, and no bus runs at 01:00. */
    @Test
    public void arrivalFollowsTheClock() throws Exception {
        try {
            // Monday: service 7 leaves its first stop 09011 at 05:30.
            StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 5, 25, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
            assertEquals("5", nextBus());
            StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 5, 28, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
            assertEquals("2", nextBus());
            StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 1, 0, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
            // At 01:00 no bus runs, and the estimate comes back as -2.
            assertEquals("-2", nextBus());
        } finally {
            // Restores the real clock even if an assertion failed, so the fixed time cannot leak
            // into other tests.
            StubServer.setClock(Clock.system(StubServer.SG));
        }
    }

    private String nextBus() throws Exception {
        Result result = new Result();
        IrisAPI.generateBusETAInformationTask(RuntimeEnvironment.getApplication(), "09011", "7", result);
        result.waitFor();
        // Reads the first listed service's next-bus estimate; get(0) needs the reply to list at
        // least one service.
        return ((BusETAInformationParserHandler) result.result).getBusETAInformation().get(0).getNextBus().getEstimatedTime();
    }

    /**
     * A direct journey lists the stops between its ends (back along direction 2, over the stops
     * across the road); one that needs a change takes two services.
     */
    @Test
    public void journeyListsTheStopsBetweenItsEnds() throws Exception {
        Result direct = new Result(), change = new Result();
        IrisAPI.generateJourneyPlannerTask(RuntimeEnvironment.getApplication(), "04129", "09029", direct);
        // The first pair is reachable on one service; the second needs a change.
        IrisAPI.generateJourneyPlannerTask(RuntimeEnvironment.getApplication(), "09011", "03011", change);
        direct.waitFor();
        change.waitFor();
        List<String> codes = new ArrayList<>();
        for (BusStop stop : ((JourneyPlannerParserHandler) direct.result).getShortestTravelTime().getTripList().get(0).getBusStopList()) {
            codes.add(stop.getCode());
        }
        // The direct trip lists both end stops and the two between them, in travel order.
        assertEquals(Arrays.asList("04129", "04119", "09039", "09029"), codes);
        List<JourneyPlannerTrip> trips = ((JourneyPlannerParserHandler) change.result).getShortestTravelTime().getTripList();
        // The trip with a change has two legs: service 7 first, then service 14.
        assertEquals("7", trips.get(0).getServiceNo());
        assertEquals("14", trips.get(1).getServiceNo());
    }

    /** A registration number the operators don't know is refused, as is an unknown prefix. */
    @Test
    public void unknownRegistrationIsRefused() throws Exception {
        // SBS3001A is known; changing one digit, or the prefix, makes it unknown.
        assertTrue(validBrn("SBS3001A"));
        assertFalse(validBrn("SBS3002A"));
        assertFalse(validBrn("XX3001A"));
    }

    private boolean validBrn(String brn) throws Exception {
        Result result = new Result();
        IrisAPI.generateValidateBRN(RuntimeEnvironment.getApplication(), brn, result);
        result.waitFor();
        return ((ValidateBRNHandler) result.result).isValid();
    }

    @Test
    public void unknownStopComesBackAsHandlerError() throws Exception {
        Result result = new Result();
        // This lookup is made without a context.
        IrisAPI.generateBusStopListByCodeTask("99999", result);
        result.waitFor();

        BusStopParserHandler handler = (BusStopParserHandler) result.result;
        assertTrue(handler.isError());
        // An unknown code is not a transport failure: the listener still receives the handler,
        // with its error flag and message set.
        assertEquals("Unknown bus stop 99999", handler.getErrorResponse().getErrorMsg());
    }

    @Test
    public void busDelaysAreReadByThePullParser() throws Exception {
        Result result = new Result();
        // Called with an empty argument, and the reply must still list at least one delay.
        IrisAPI.generateNewUpdateBusDelay("", result);
        result.waitFor();

        assertFalse(((List<?>) result.result).isEmpty());
    }

    @Test
    public void contactUsIsPostedAsJson() throws Exception {
        Result sent = new Result();
        // The first body carries every field, and the second only the type; the second must be
        // reported as an error, with success false.
        IrisAPI.generateContactUsSubmission(null, "{\"type\":\"Compliment\",\"service\":\"Bus\",\"bus_service\":\"7\","
                + "\"name\":\"Tan\",\"email\":\"tan@example.com\",\"feedback\":\"Kind driver\"}", sent);
        Result refused = new Result();
        IrisAPI.generateContactUsSubmission(null, "{\"type\":\"Compliment\"}", refused);
        sent.waitFor();
        refused.waitFor();

        ContactUsSubmissionParserHandler ok = (ContactUsSubmissionParserHandler) sent.result;
        assertTrue(!ok.isError() && ok.isSuccess());
        ContactUsSubmissionParserHandler no = (ContactUsSubmissionParserHandler) refused.result;
        assertTrue(no.isError() && !no.isSuccess());
    }

    @Test
    public void advertisementImageIsShown() throws Exception {
        Result shown = new Result();
        // The image address is built from id 1 by getAdvertisementURL.
        IrisAPI.generateAdvertisement(IrisAPI.getAdvertisementURL("1"), shown);
        shown.waitFor();

        assertNotNull((Drawable) shown.result);
        // The extra for this advertisement must be the Boolean false.
        assertEquals(false, shown.extra);
    }
}
