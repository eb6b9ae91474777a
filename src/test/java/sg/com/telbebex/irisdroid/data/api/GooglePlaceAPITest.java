/*
 * Requests place autocomplete for the text ion through a plain Activity built by Robolectric, and
 * waits for the callback. The reply must arrive on the main thread with an OK status. Its first
 * prediction must name ION Orchard, with the id and description in the forms the stub server
 * produces.
 */
package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleSearchPrediction;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** Google place autocomplete through the stub server, which refuses a request without a key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GooglePlaceAPITest {

    @Test
    public void predictionsForTheTypedText() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiTestSupport.Result result = new ApiTestSupport.Result();
        GooglePlaceAPI.getAutoCompletePlace(activity, "ion", result);
        result.waitFor();

        assertTrue(result.onMain);
        GoogleSearchPrediction prediction = (GoogleSearchPrediction) result.object;
        assertEquals("OK", prediction.getStatus());
        GoogleResult place = prediction.getPredictions().get(0);
        assertEquals("ION Orchard", place.getStructuredFormatting().getMainText());
        // The id and description are checked only by prefix, so the rest of each may vary.
        assertTrue(place.getPlaceId().startsWith("stub-"));
        assertTrue(place.getDescription().startsWith("ION Orchard, "));
    }
}
