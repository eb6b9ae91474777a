/*
 * Runs OneMapAPI.makeRequest against the StubServer, which is started before each test, and reads
 * the ApiTestSupport.Result it is given. A search text that matches yields a
 * OneMapSearchPrediction. A blank search must reach the failure path with no object stored.
 */
package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapSearchPrediction;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** OneMap address search through the stub server: places found, and a refused search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneMapAPITest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void searchHandsBackThePlaces() throws Exception {
        ApiTestSupport.Result result = new ApiTestSupport.Result();
        OneMapAPI.makeRequest(RuntimeEnvironment.getApplication(), "ion orchard", result);
        result.waitFor();

        assertTrue(result.onMain);
        OneMapSearchPrediction prediction = (OneMapSearchPrediction) result.object;
        assertEquals(1, prediction.getResults().size());
        OneMapResult place = prediction.getResults().get(0);
        // The getters keep the model's odd casing as they stand.
        assertEquals("ION ORCHARD", place.getsEARCHVAL());
        // Latitude is held as a string, so it is parsed and compared within 0.001.
        assertEquals(1.304, Double.parseDouble(place.getlATITUDE()), 0.001);
    }

    @Test
    public void refusedSearchReachesOnError() throws Exception {
        ApiTestSupport.Result result = new ApiTestSupport.Result();
        // A single space is the refused case; the server's reply to it must end in the error
        // callback.
        OneMapAPI.makeRequest(RuntimeEnvironment.getApplication(), " ", result);
        result.waitFor();

        assertTrue(result.failed && result.onMain);
        // On failure nothing is stored as the result object.
        assertNull(result.object);
    }
}
