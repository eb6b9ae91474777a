/*
 * Calls MooveMediaAPI through the StubServer, which each test starts first, and checks the decoded
 * replies held by ApiTestSupport.Result. The bookmark call sends a list of deal ids and expects
 * the deals back in the same order. The single-deal call is made twice from one Activity: once for
 * an id the server knows and once for one it lacks.
 */
package sg.com.telbebex.irisdroid.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.data.model.moove.BookmarkData;
import sg.com.telbebex.irisdroid.data.model.moove.MooveDataDetails;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/**
 * Moove Media deals over HTTPS at the host BuildConfig names (mapped to the stub server by the
 * run's hosts file): bookmarked deals by id, one deal, and a missing deal reported as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MooveMediaAPITest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void bookmarkedDealsByTheirIds() throws Exception {
        ApiTestSupport.Result result = new ApiTestSupport.Result();
        // Asks for ids 101 and 102; the assertions below expect the list in request order, so
        // index 0 holds 101.
        MooveMediaAPI.makeRequestBookmarkDealList(RuntimeEnvironment.getApplication(), Arrays.asList("101", "102"), result);
        result.waitFor();

        assertTrue(result.onMain);
        BookmarkData data = (BookmarkData) result.object;
        assertEquals("success", data.getResult());
        assertEquals(2, data.getData().size());
        assertEquals(Integer.valueOf(101), data.getData().get(0).getDealId());
        assertEquals(Integer.valueOf(102), data.getData().get(1).getDealId());
    }

    @Test
    public void singleDealOrError() throws Exception {
        // This call is handed an Activity built through its lifecycle, rather than the Application
        // used elsewhere.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiTestSupport.Result found = new ApiTestSupport.Result();
        MooveMediaAPI.makeRequestSingleDeal(activity, "102", found);
        ApiTestSupport.Result missing = new ApiTestSupport.Result();
        MooveMediaAPI.makeRequestSingleDeal(activity, "999", missing);
        // Both requests are in flight before either wait, so they may finish in any order; each
        // Result is read only after its own waitFor.
        found.waitFor();
        missing.waitFor();

        assertEquals(Integer.valueOf(102), ((MooveDataDetails) found.object).getSingleDeal().getDealId());
        // A deal id unknown to the server must come back through the failure path, flagged failed,
        // and still on the main thread.
        assertTrue(missing.failed && missing.onMain);
    }
}
