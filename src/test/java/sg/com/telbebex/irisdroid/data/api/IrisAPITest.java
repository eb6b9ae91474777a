package sg.com.telbebex.irisdroid.data.api;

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

    static class Result implements XMLParserHandlerListener {
        Object result, extra;
        boolean done, onMain;

        @Override
        public void onParsingCompleted(Object result, Object extra) {
            this.result = result;
            this.extra = extra;
            onMain = Looper.getMainLooper().isCurrentThread();
            done = true;
        }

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
        IrisAPI.generateBusStopsListNearbyTask(RuntimeEnvironment.getApplication(), "1.2930", "103.8520", "0.4", result);
        result.waitFor();

        assertTrue(result.onMain);
        BusStopParserHandler handler = (BusStopParserHandler) result.result;
        assertFalse(handler.isError());
        assertEquals(3, handler.getBusStops().size());
        assertEquals("04211", handler.getBusStops().get(0).getCode());
    }

    @Test
    public void unknownStopComesBackAsHandlerError() throws Exception {
        Result result = new Result();
        IrisAPI.generateBusStopListByCodeTask("99999", result);
        result.waitFor();

        BusStopParserHandler handler = (BusStopParserHandler) result.result;
        assertTrue(handler.isError());
        assertEquals("Unknown bus stop 99999", handler.getErrorResponse().getErrorMsg());
    }

    @Test
    public void busDelaysAreReadByThePullParser() throws Exception {
        Result result = new Result();
        IrisAPI.generateNewUpdateBusDelay("", result);
        result.waitFor();

        assertFalse(((List<?>) result.result).isEmpty());
    }

    @Test
    public void contactUsIsPostedAsJson() throws Exception {
        Result sent = new Result();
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
        IrisAPI.generateAdvertisement(IrisAPI.getAdvertisementURL("1"), shown);
        shown.waitFor();

        assertNotNull((Drawable) shown.result);
        assertEquals(false, shown.extra);
    }
}
