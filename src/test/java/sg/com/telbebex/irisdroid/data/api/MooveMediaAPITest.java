package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.moove.BookmarkData;

/**
 * Moove Media deals over HTTPS at the host BuildConfig names (mapped to this machine by the run's
 * hosts file): bookmarked deals by id, and a missing single deal reported as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MooveMediaAPITest {

    private static final String DEALS = "{\"result\":\"success\",\"data\":[{\"dealId\":101,\"name\":\"1-for-1 kopi\","
            + "\"bannerUrl\":\"http://localhost:18089/images/deal_101.png\",\"modifiedDate\":\"2026-12-01T00:00:00+08:00\"},"
            + "{\"dealId\":102,\"name\":\"20% off\"}]}";

    @Test
    public void bookmarkedDealsByTheirIds() throws Exception {
        LTADatamallAPITest.Result result = new LTADatamallAPITest.Result();
        try (StubReply server = new StubReply(true, 200, "application/json", DEALS.getBytes(StandardCharsets.UTF_8))) {
            MooveMediaAPI.makeRequestBookmarkDealList(RuntimeEnvironment.getApplication(), Arrays.asList("101", "102"), result);
            StubReply.await(() -> result.done);

            assertEquals("/WebService/p/deals", server.path);
            assertEquals("101,102", server.params.get("ids"));
        }
        assertTrue(result.onMain);
        BookmarkData data = (BookmarkData) result.object;
        assertEquals("success", data.getResult());
        assertEquals(2, data.getData().size());
        assertEquals(Integer.valueOf(102), data.getData().get(1).getDealId());
    }

    @Test
    public void missingDealGoesToOnError() throws Exception {
        LTADatamallAPITest.Result result = new LTADatamallAPITest.Result();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (StubReply server = new StubReply(true, 200, "application/json",
                "{\"result\":\"fail\",\"data\":[]}".getBytes(StandardCharsets.UTF_8))) {
            MooveMediaAPI.makeRequestSingleDeal(activity, "999", result);
            StubReply.await(() -> result.done);

            assertEquals("/WebService/p/deal", server.path);
            assertEquals("999", server.params.get("id"));
        }
        assertTrue(result.failed && result.onMain);
    }
}
