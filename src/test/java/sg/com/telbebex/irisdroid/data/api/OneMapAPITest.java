package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapSearchPrediction;

/** OneMap address search: the query sent and the places parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneMapAPITest {

    @Test
    public void searchHandsBackThePlaces() throws Exception {
        LTADatamallAPITest.Result result = new LTADatamallAPITest.Result();
        String reply = "{\"found\":1,\"totalNumPages\":1,\"pageNum\":1,\"results\":[{\"SEARCHVAL\":\"ORCHARD PLAZA\","
                + "\"ADDRESS\":\"150 ORCHARD ROAD\",\"POSTAL\":\"238841\",\"X\":\"28598.4\",\"Y\":\"31520.5\","
                + "\"LATITUDE\":\"1.3010\",\"LONGITUDE\":\"103.8397\"}]}";
        try (StubReply server = new StubReply(200, "application/json", reply)) {
            OneMapAPI.makeRequest(RuntimeEnvironment.getApplication(), "orchard plaza", result);
            StubReply.await(() -> result.done);

            assertEquals("/onemap/search", server.path);
            assertEquals("orchard plaza", server.params.get("searchVal"));
            assertEquals("Y", server.params.get("returnGeom"));
            assertEquals("Y", server.params.get("getAddrDetails"));
            assertEquals("1", server.params.get("pageNum"));
        }
        assertTrue(result.onMain);
        OneMapSearchPrediction prediction = (OneMapSearchPrediction) result.object;
        assertEquals(1, prediction.getResults().size());
        assertEquals("ORCHARD PLAZA", prediction.getResults().get(0).getsEARCHVAL());
        assertEquals("1.3010", prediction.getResults().get(0).getlATITUDE());
    }
}
