/*
 * Exercises the address search of the stop selection screen, opened for the end stop, against
 * StubServer. A search shows suggestions and hides the history list, and clearing the text swaps
 * them back. A search on empty text adds nothing to the search history and starts no screen.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.fragment.FakeGoogleMap;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** The address search of the stop selection: OneMap suggestions, clearing, and an empty search. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerStopSelectionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void clearingTheSearchEmptiesTheSuggestionsAndAnEmptySearchSendsNothing() throws Exception {
        // JourneyPlannerStopStart set to false opens the screen for the end stop, which the title
        // check confirms.
        JourneyPlannerStopSelectionActivity selection = Robolectric.buildActivity(JourneyPlannerStopSelectionActivity.class,
                new Intent().putExtra("JourneyPlannerStopStart", false)).setup().get();
        assertEquals(selection.getString(R.string.journeyp_address_end_title),
                ((TextView) selection.findViewById(R.id.journeyp_address_title)).getText().toString());
        EditText search = selection.findViewById(R.id.journeyp_address_search_edittext);
        ListView suggestions = selection.findViewById(R.id.journeyp_address_listview);
        ListView history = selection.findViewById(R.id.journeyp_address_history_listview);

        search.setText("Orchard");
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Suggestions arrive after the server answers, so the test waits for the list to become
        // visible. It must then hold more than one row.
        FakeGoogleMap.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertTrue(suggestions.getAdapter().getCount() > 1);
        assertEquals(View.GONE, history.getVisibility());

        // Emptying the text must swap the lists back at once, without idling the looper.
        search.setText("");
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.VISIBLE, history.getVisibility());

        // The history count is taken before the empty search so it can be compared afterwards.
        int searches = DatabaseUtil.getSearchHistoryRecordDatabase(selection).size();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper runs anything the empty search posted before the history is
        // counted again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(searches, DatabaseUtil.getSearchHistoryRecordDatabase(selection).size());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertNull(shadowOf(selection).getNextStartedActivity());
    }
}
