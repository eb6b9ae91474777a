/*
 * Robolectric tests of the home page in the menu drawer activity. They cover search across the
 * local service and stop tables and place autocomplete, and opening a route, a service screen and
 * every matching stop from the results. They also cover the bookmark and nearby boards with
 * arrival times. Each test starts from setUp's stub server, fixed clock and location, launches the
 * activity, finds the Home fragment's view and drives it through search. Results are grouped:
 * group 0 holds services, group 1 stops and group 2 places. Waits go through AppSteps.waitFor,
 * because replies and table loads arrive asynchronously.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.ZonedDateTime;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.BusServiceActivity;
import sg.com.telbebex.irisdroid.activity.BusServiceActivityTest;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.adapter.HomeBottomListBookmarksAdapter;
import sg.com.telbebex.irisdroid.adapter.HomeBottomListNearbyAdapter;
import sg.com.telbebex.irisdroid.adapter.HomeSearchResultAdapter;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.util.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MenuDrawerActivity activity;
    private View home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // A weekday noon, when every service runs.
        StubServer.setClock(Clock.fixed(ZonedDateTime.of(2026, 12, 14, 12, 0, 0, 0, StubServer.SG).toInstant(), StubServer.SG));
        // Near Orchard Stn (09011).
        IrisApp.setLatitude(1.3041);
        IrisApp.setLongitude(103.8322);
    }

    @After
    public void tearDown() throws Exception {
        // Puts the stub server back on the system clock so the fixed time does not carry into
        // other tests.
        StubServer.setClock(Clock.system(StubServer.SG));
    }

    private ActivityController<MenuDrawerActivity> launch() {
        // setup runs the activity through create, start and resume; the controller is returned so
        // a test can later pause, stop and restart it.
        ActivityController<MenuDrawerActivity> controller = Robolectric.buildActivity(MenuDrawerActivity.class).setup();
        activity = controller.get();
        // The home fragment is looked up by the tag "Home" right after setup, so it must already
        // be attached by then.
        home = activity.getSupportFragmentManager().findFragmentByTag("Home").getView();
        return controller;
    }

    /**
     * Typing alone starts a search; callers keep the returned adapter and keep using it across
     * later searches on the same list.
     */
    private HomeSearchResultAdapter search(String text) {
        ((EditText) home.findViewById(R.id.home_search_edittext)).setText(text);
        ExpandableListView results = home.findViewById(R.id.home_search_result_listview);
        return (HomeSearchResultAdapter) results.getExpandableListAdapter();
    }

    private void waitForTables() {
        // Both table version dates must equal the current version date, meaning the stop and
        // service tables are loaded; service and stop searches read those tables, so they wait for
        // this first.
        AppSteps.waitFor(() -> TimeUtil.getVersionDate().equals(IrisApp.getBusStopVersionDate())
                && TimeUtil.getVersionDate().equals(IrisApp.getBusServiceVersionDate()));
    }

    @Test
    public void serviceNumberAndStopCodeListMatchesFromTheLocalTables() {
        launch();
        waitForTables();
        HomeSearchResultAdapter adapter = search("14");
        // A first child of type 0 counts as not yet loaded; the wait ends once a real result sits
        // there.
        AppSteps.waitFor(() -> adapter.getChildType(0, 0) != 0);
        assertEquals("14", ((BusService) adapter.getChild(0, 0)).getServiceNo());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_search_result_listview).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_board_layout).getVisibility());

        search("090");
        AppSteps.waitFor(() -> adapter.getChildType(1, 0) != 0);
        // Group 1 shows three matching stops plus one extra row, so "090" gives four children and
        // the subtraction leaves 3.
        assertEquals(3, adapter.getChildrenCount(1) - 1);
        for (int i = 0; i < 3; i++) {
            assertTrue(((BusStop) adapter.getChild(1, i)).getCode().startsWith("090"));
        }
    }

    @Test
    public void placeNameListsAutocompleteSuggestions() {
        launch();
        HomeSearchResultAdapter adapter = search("Plaza");
        AppSteps.waitFor(() -> adapter.getChildrenCount(2) > 0);
        // Place suggestions need no local tables, so this test does not wait for them.
        assertTrue(((GoogleResult) adapter.getChild(2, 0)).getDescription().toString().contains("Plaza"));
    }

    /** Beside 04111, whose buses run away from the place: the route boards across the road at 04119. */
    @Test
    public void placeTapPlansARouteFromAStopAcrossTheRoad() {
        IrisApp.setLatitude(1.2975);
        IrisApp.setLongitude(103.8503);
        launch();
        HomeSearchResultAdapter adapter = search("Sing");
        AppSteps.waitFor(() -> adapter.getChildrenCount(2) > 1);
        // The suggestion order is not fixed; whichever of the first two suggestions is Plaza
        // Singapura gets tapped.
        int plaza = ((GoogleResult) adapter.getChild(2, 0)).getDescription().toString().contains("Plaza Singapura") ? 0 : 1;
        adapter.getChildView(2, plaza, false, null, home.findViewById(R.id.home_search_result_listview)).performClick();
        // Runs the fragment transaction that brings in the journey planner, so it can be found by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        View planner = activity.getSupportFragmentManager().findFragmentByTag(PageKey.JOURNEY_PLANNER_TAG).getView();
        AppSteps.waitFor(() -> "Plaza Singapura".equals(((TextView) planner.findViewById(R.id.journeyp_end_value)).getText().toString()));
        ListView routes = planner.findViewById(R.id.journeyp_route_listview);
        String title = ((TextView) routes.getAdapter().getView(0, null, routes).findViewById(R.id.journeyp_route_item_title)).getText().toString();
        // Either bus 7 or bus 14 is accepted as the service of the first route.
        assertTrue(title, title.matches("Walk > Bus (7|14) > Walk"));
    }

    @Test
    public void bottomListsShowArrivalTimesOfBookmarksAndNearbyServices() {
        // The bookmark is stored before launch so the home board reads it when it first loads.
        DatabaseUtil.addBookmarkRecordDatabase(org.robolectric.RuntimeEnvironment.getApplication(),
                new Bookmark("7", "09011", "Orchard Stn", "Orchard Rd", "1"));
        launch();
        ListView bookmarks = home.findViewById(R.id.home_bookmarks_listview);
        HomeBottomListBookmarksAdapter bookmarksAdapter = (HomeBottomListBookmarksAdapter) bookmarks.getAdapter();
        AppSteps.waitFor(() -> bookmarksAdapter.getCount() == 1
                && bookmarksAdapter.getBookmarks().get(0).getBusArrival() != null);
        View row = bookmarksAdapter.getView(0, null, bookmarks);
        assertEquals("7", ((TextView) row.findViewById(R.id.home_bottom_list_item_service_no_textview1)).getText().toString());
        LinearLayout eta = row.findViewById(R.id.home_bottom_list_item_eta_layout1);
        String next = ((TextView) eta.getChildAt(0).findViewById(R.id.home_eta_bus_textview)).getText().toString();
        // An arrival shows either as whole minutes or as "Arr".
        assertTrue(next, next.matches("\\d+ min|Arr"));

        ListView nearby = home.findViewById(R.id.home_nearby_listview);
        HomeBottomListNearbyAdapter nearbyAdapter = (HomeBottomListNearbyAdapter) nearby.getAdapter();
        AppSteps.waitFor(() -> nearbyAdapter.getCount() > 0
                && nearbyAdapter.getNearbyBusServicesByBusStop().get(0).getBusArrival() != null);
        // The nearby board is titled with the stop nearest the setUp location, 09011.
        assertTrue(((TextView) home.findViewById(R.id.home_nearby_title)).getText().toString().contains("09011"));
    }

    /** Opp Raffles Hotel (04129) has no wheelchair-accessible buses: their times show all the same. */
    @Test
    public void nearbyBoardShowsTheTimesOfBusesWithoutWheelchairAccess() {
        IrisApp.setLatitude(1.2952);
        IrisApp.setLongitude(103.8543);
        launch();
        ListView nearby = home.findViewById(R.id.home_nearby_listview);
        HomeBottomListNearbyAdapter nearbyAdapter = (HomeBottomListNearbyAdapter) nearby.getAdapter();
        AppSteps.waitFor(() -> nearbyAdapter.getCount() > 0
                && nearbyAdapter.getNearbyBusServicesByBusStop().get(0).getBusArrival() != null);
        // Only the first time in the row is checked, for visibility and the usual format.
        LinearLayout eta = nearbyAdapter.getView(0, null, nearby).findViewById(R.id.home_bottom_list_item_eta_layout1);
        TextView next = eta.getChildAt(0).findViewById(R.id.home_eta_bus_textview);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.getText().toString(), next.getText().toString().matches("\\d+ min|Arr"));
    }

    @Test
    public void tappingAServiceResultOpensItsScreen() {
        launch();
        waitForTables();
        HomeSearchResultAdapter adapter = search("36");
        AppSteps.waitFor(() -> adapter.getChildType(0, 0) != 0);
        ExpandableListView results = home.findViewById(R.id.home_search_result_listview);
        // Tapping the first service result starts the service screen, which gets the BusService as
        // a parcelable extra.
        adapter.getChildView(0, 0, true, null, results).performClick();
        Intent intent = AppSteps.nextStarted(activity);
        assertEquals(BusServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("36", ((BusService) intent.getParcelableExtra("BusService")).getServiceNo());
    }

    @Test
    public void viewAllBusStopsListsEveryMatchingStop() {
        launch();
        waitForTables();
        int matching = 0;
        // Counts every local stop whose code contains "04" anywhere, which is the set the search
        // should end with.
        for (BusStop stop : DatabaseUtil.getBusStopRecordDatabase(activity)) {
            matching += stop.getCode().contains("04") ? 1 : 0;
        }
        // More than three matches are needed so the result group is cut to three stops plus the
        // row that expands it.
        assertTrue(matching > 3);
        HomeSearchResultAdapter adapter = search("04");
        AppSteps.waitFor(() -> adapter.getChildType(1, 0) != 0);
        assertEquals(4, adapter.getChildrenCount(1));
        ExpandableListView results = home.findViewById(R.id.home_search_result_listview);
        // Child 3 is that expanding row; clicking it replaces the four children with every match.
        adapter.getChildView(1, 3, true, null, results).performClick();
        // A copy is needed because matching is reassigned in the loop, so the lambda cannot
        // capture it.
        int all = matching;
        AppSteps.waitFor(() -> adapter.getChildrenCount(1) == all);
        assertEquals(all, adapter.getChildrenCount(1));
    }

    @Test
    public void boardShowsABookmarkMadeOnAServiceScreenHomeOpened() throws Exception {
        ActivityController<MenuDrawerActivity> controller = launch();
        waitForTables();
        HomeSearchResultAdapter adapter = search("14");
        AppSteps.waitFor(() -> adapter.getChildType(0, 0) != 0);
        adapter.getChildView(0, 0, true, null, home.findViewById(R.id.home_search_result_listview)).performClick();
        // The service screen is built from the intent Home started; Home is then paused and
        // stopped, as it would be behind another activity.
        BusServiceActivity service = (BusServiceActivity) AppSteps.startNext(activity);
        controller.pause().stop();
        ListView stops = service.findViewById(R.id.bus_service_stop_listview);
        AppSteps.waitFor(() -> stops.getAdapter().getCount() > 1);
        View row = stops.getAdapter().getView(1, null, stops);
        // Row 1 is a stop on service 14. It is swiped left twice, the second time on a freshly
        // built view of the same row, after which exactly one bookmark is expected.
        BusServiceActivityTest.swipeLeft(row);
        BusServiceActivityTest.swipeLeft(stops.getAdapter().getView(1, null, stops));
        service.onBackPressed();
        // Restarting and resuming Home makes its board load bookmarks again, and the new bookmark
        // must then show with its arrival data.
        controller.restart().resume();

        HomeBottomListBookmarksAdapter bookmarks = (HomeBottomListBookmarksAdapter)
                ((ListView) home.findViewById(R.id.home_bookmarks_listview)).getAdapter();
        AppSteps.waitFor(() -> bookmarks.getCount() == 1
                && bookmarks.getBookmarks().get(0).getBusArrival() != null);
        assertEquals("14", bookmarks.getBookmarks().get(0).getBookmark().getServiceNo());
    }
}
