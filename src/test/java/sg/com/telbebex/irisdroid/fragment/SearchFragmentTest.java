/*
 * Robolectric tests that drive the address tab of the search screen inside MenuDrawerActivity
 * against the stub server. openAddressTab selects the menu entry tagged SEARCH_TAG, drains the
 * main looper and any pending started activities, then switches the TabHost to index 2 and returns
 * the fragment's view. The first test runs an empty search, then a real search that is written to
 * the history database. It then opens the address list from the captured intent, feeds its result
 * back, reads the stops list and clears the history through its footer. The second test repeats a
 * lookup with the server up and then down, destroying the activity before any reply can arrive.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.telbebex.irisdroid.fragment.NearbyFragmentTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.AddressListActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.AddressHistoryAdapter;
import sg.com.telbebex.irisdroid.adapter.BusStopAdapter;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** Stops near an address, from the Search entry of the menu, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * The server is started once for the whole class, so any test that stops it must start it
     * again before it ends.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void addressSearchListsAddressesThenTheStopsNearTheChosenOneAndKeepsHistory() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist when the test looks them up.
        MenuDrawerActivity activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        View search = openAddressTab(activity);
        EditText address = search.findViewById(R.id.search_search_address_edittext);
        ListView history = search.findViewById(R.id.search_address_history_listview);
        // The history list carries a footer, so its adapter is a HeaderViewListAdapter; unwrapping
        // it gives the history adapter and its item list.
        AddressHistoryAdapter historyAdapter = (AddressHistoryAdapter) ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter();

        // An empty field must record no history and open no address list.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs any work posted to the main looper, so the checks below see the outcome of
        // the empty search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(historyAdapter.getItemList().isEmpty());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        address.setText("Orchard");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The history row is written during the search call itself, so it is checked before the
        // network reply comes in.
        assertEquals(Collections.singletonList("Orchard"), DatabaseUtil.getSearchHistoryRecordDatabase(activity));
        // The lookup replies off the main thread, so the test polls until the address list
        // activity has been requested.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent listIntent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not start the requested activity by itself, so the test builds it from
        // the captured intent.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup().get();
        ListView addresses = list.findViewById(R.id.address_list_listview);
        // The stub reply gives two addresses, and position 1 is the one labelled PLAZA SINGAPURA.
        assertEquals(2, addresses.getAdapter().getCount());
        View plaza = addresses.getAdapter().getView(1, null, addresses);
        assertEquals("PLAZA SINGAPURA", ((TextView) plaza.findViewById(R.id.address_list_item_label)).getText().toString());
        shadowOf(addresses).performItemClick(1);
        // Results are not routed back automatically, so the list's result intent is handed to the
        // menu activity by hand as RESULT_OK.
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        ListView stops = search.findViewById(R.id.search_address_stops_listview);
        // The stops list turns visible only after the stops near the chosen address have arrived.
        waitFor(() -> stops.getVisibility() == View.VISIBLE);
        assertEquals("09031", ((BusStopAdapter) stops.getAdapter()).getItemList().get(0).getCode());

        // Emptying the field shows the history again, with one footer at the last adapter
        // position.
        address.setText("");
        waitFor(() -> history.getFooterViewsCount() == 1);
        // Clicking the footer must empty the history database and remove the footer.
        history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick();
        assertTrue(DatabaseUtil.getSearchHistoryRecordDatabase(activity).isEmpty());
        assertEquals(0, history.getFooterViewsCount());
    }

    /** Leaving while an address lookup is on its way drops its reply, a list of addresses or a failure. */
    @Test
    public void leavingDuringAnAddressLookupDropsItsReply() throws Exception {
        // The finally block restarts the server that the second pass stops, so later tests still
        // have it.
        try {
            // The first pass gets an address list back and the second a failure, and the assertion
            // below must hold for both.
            for (boolean serverUp : new boolean[]{true, false}) {
                if (!serverUp) {
                    StubServer.stop();
                }
                ActivityController<MenuDrawerActivity> controller = Robolectric.buildActivity(MenuDrawerActivity.class).setup();
                EditText address = openAddressTab(controller.get()).findViewById(R.id.search_search_address_edittext);
                address.setText("Orchard");
                address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                // Destroying the activity right after the search means any reply arrives only
                // after it is gone.
                controller.pause().stop().destroy();
                // Twenty rounds of 100 ms looper time plus 50 ms real sleep give a background
                // reply about a second to come back and post its result.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                }
                // No started activity means the address list was not opened, whichever reply came
                // back.
                assertNull(shadowOf(controller.get()).peekNextStartedActivity());
            }
        } finally {
            StubServer.start();
        }
    }

    /** Opens the Search entry of the menu on its address tab. */
    private static View openAddressTab(MenuDrawerActivity activity) {
        // The search entry is found by its tag rather than a fixed index, so the menu order can
        // change without breaking the test.
        for (int i = 0; i < IrisApp.getMenuItemList().size(); i++) {
            if (IrisApp.getMenuItem(i).getTag().equals(PageKey.SEARCH_TAG)) {
                activity.onMenuSelected(i, false);
            }
        }
        // Idling lets the fragment transaction finish, so the fragment and its view exist when
        // they are looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        // Home asks for the location permission on the way.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // The fragment is looked up by the same tag the menu used to select it.
        View search = activity.getSupportFragmentManager().findFragmentByTag(PageKey.SEARCH_TAG).getView();
        ((TabHost) search.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return search;
    }
}
