package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Google place autocomplete: the text and key sent, the predictions parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GooglePlaceAPITest {

    @Test
    public void predictionsForTheTypedText() throws Exception {
        LTADatamallAPITest.Result result = new LTADatamallAPITest.Result();
        String reply = "{\"status\":\"OK\",\"predictions\":[{\"place_id\":\"P1\",\"description\":\"Raffles Place, Singapore\","
                + "\"structured_formatting\":{\"main_text\":\"Raffles Place\",\"secondary_text\":\"Singapore\"}}]}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (StubReply server = new StubReply(200, "application/json", reply)) {
            GooglePlaceAPI.getAutoCompletePlace(activity, "raffles", result);
            StubReply.await(() -> result.done);

            assertEquals("/maps/api/place/autocomplete/json", server.path);
            assertEquals("raffles", server.params.get("input"));
            assertFalse(server.params.get("key").isEmpty());
        }
        assertTrue(result.onMain);
        GoogleSearchPrediction prediction = (GoogleSearchPrediction) result.object;
        assertEquals("OK", prediction.getStatus());
        GoogleResult place = prediction.getPredictions().get(0);
        assertEquals("P1", place.getPlaceId());
        assertEquals("Raffles Place, Singapore", place.getDescription());
        assertEquals("Raffles Place", place.getStructuredFormatting().getMainText());
    }
}
