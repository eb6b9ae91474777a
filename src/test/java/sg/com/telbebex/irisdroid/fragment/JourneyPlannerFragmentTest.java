/*
 * Robolectric tests of the journey planner page. They pick start and end stops through the
 * selection and stop activities, and places through the place picker. They also cover the route
 * list, route detail, back navigation, the map drawings recorded by FakeGoogleMap, and the arrival
 * alert. Activities the planner starts are built from the intents Robolectric captures, and their
 * results are handed back with receiveResult, so each chooser helper replays one whole pick. The
 * stub server is started once for the class, and the planner's panels are read through static
 * fields of JourneyPlannerFragment.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.JourneyPlannerResultActivity;
import sg.com.telbebex.irisdroid.activity.JourneyPlannerStopActivity;
import sg.com.telbebex.irisdroid.activity.JourneyPlannerStopSelectionActivity;
import sg.com.telbebex.irisdroid.activity.MapActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.activity.PlacePickerActivity;
import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.model.maps.google.directions.Route;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/** The journey planner from the menu: stop to stop, and place to place with its map views. */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerFragmentTest {

    private MenuDrawerActivity activity;
    private JourneyPlannerFragment planner;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private void openPlanner() {
        activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The menu call only schedules the fragment change; idling the main looper commits it so
        // the fragment can be found by tag.
        activity.onMenuSelected(PageKey.JOURNEY_PLANNER, false);
        shadowOf(Looper.getMainLooper()).idle();
        planner = (JourneyPlannerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PageKey.JOURNEY_PLANNER_TAG);
        // Home's start (its location permission request) is not part of these jobs.
        shadowOf(activity).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) planner.getView().findViewById(id)).getText().toString();
    }

    /** The user searches an address and takes the stop nearest to it. */
    private void chooseStop(int buttonId, String address) throws Exception {
        // The button starts the stop selection activity, whose recorded intent is used to build
        // that activity here.
        planner.getView().findViewById(buttonId).performClick();
        Intent selectionIntent = shadowOf(activity).getNextStartedActivity();
        JourneyPlannerStopSelectionActivity selection = Robolectric
                .buildActivity(JourneyPlannerStopSelectionActivity.class, selectionIntent).setup().get();
        EditText search = selection.findViewById(R.id.journeyp_address_search_edittext);
        search.setText(address);
        // Submitting with the IME search action looks the address up and then starts the stop
        // list, which is awaited next.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FakeGoogleMap.waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        Intent stopIntent = shadowOf(selection).getNextStartedActivity();
        JourneyPlannerStopActivity stops = Robolectric
                .buildActivity(JourneyPlannerStopActivity.class, stopIntent).setup().get();
        // Row 0 of the stop list is taken as the stop nearest the address.
        shadowOf((ListView) stops.findViewById(R.id.journeyp_stop_listview)).performItemClick(0);
        // Results are delivered by hand, innermost first: the stop list's result goes to the
        // selection screen, then the selection screen's result goes to the menu activity, which
        // fills the planner's field.
        shadowOf(selection).receiveResult(stopIntent, Activity.RESULT_OK, shadowOf(stops).getResultIntent());
        shadowOf(activity).receiveResult(selectionIntent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        // Runs any work posted while the result was handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every TextView under the group, depth first in child order; a TextView
     * is taken whole and not searched further, and buttons and edit fields count as TextViews.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            }
        }
        return texts;
    }

    @Test
    public void stopToStopShowsTheServersTripAndDrawsItsStops() throws Exception {
        openPlanner();
        chooseStop(R.id.journeyp_start_stop_button, "ION Orchard");
        assertEquals("Orchard Stn, Orchard Rd", text(R.id.journeyp_start_value));
        chooseStop(R.id.journeyp_end_stop_button, "Peninsula Plaza");
        assertEquals("Peninsula Plaza, North Bridge Rd", text(R.id.journeyp_end_value));

        // Choosing the end stop has started the result activity, so its intent is the next one
        // recorded.
        Intent resultIntent = shadowOf(activity).getNextStartedActivity();
        JourneyPlannerResultActivity result = Robolectric
                .buildActivity(JourneyPlannerResultActivity.class, resultIntent).setup().get();
        View content = result.findViewById(R.id.layout_journeyp_result_content);
        // The content stays hidden until the server's trip arrives.
        FakeGoogleMap.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Svc 7", "Svc 14"),
                texts(result.findViewById(R.id.layout_journeyp_result_route_service)));
        List<String> path = texts(result.findViewById(R.id.layout_journeyp_result_route_service_path));
        assertTrue(path.toString(), path.contains("Walk to Orchard Stn (09011)"));
        assertTrue(path.toString(), path.contains("Svc 7 to Dhoby Ghaut Stn (09031)"));
        assertTrue(path.toString(), path.contains("Svc 14 to Peninsula Plaza (04221)"));

        result.findViewById(R.id.journeyp_result_map_button).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        FakeGoogleMap fake = new FakeGoogleMap();
        // The map screen draws on the fake, so its markers can be read: the first and last are the
        // trip's first and last stops.
        map.onMapReady(fake.map);
        assertEquals("09011 - Orchard Stn", fake.markers.get(0).getTitle());
        assertEquals("04221 - Peninsula Plaza", fake.markers.get(fake.markers.size() - 1).getTitle());

        // The result's links open pages made from the data set: the fares and the ways to travel.
        result.findViewById(R.id.journeyp_result_fare_calculator_button).performClick();
        // Each link starts an activity with a data string, and AppSteps.page reads the page that
        // string points to.
        String fares = AppSteps.page(shadowOf(result).getNextStartedActivity().getDataString());
        assertTrue(fares, fares.contains("0.0 - 3.2 km $1.19"));
        result.findViewById(R.id.journeyp_result_transport_options_button).performClick();
        String options = AppSteps.page(shadowOf(result).getNextStartedActivity().getDataString());
        assertTrue(options, options.contains("14 (SMRT): Dhoby Ghaut Stn to Opp Parliament House"));
    }

    /** The user types in the place picker and takes the first suggestion. */
    private void choosePlace(int fieldId, String typed) throws Exception {
        // The field opens the place picker. Typing loads suggestions, the list is awaited until it
        // has at least one, and row 0 is clicked.
        planner.getView().findViewById(fieldId).performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pickerIntent).setup().get();
        ((EditText) picker.findViewById(R.id.text_search)).setText(typed);
        ListView list = picker.findViewById(R.id.list_item);
        FakeGoogleMap.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).performClick();
        // The picker's result goes straight back to the menu activity, which sets the planner's
        // field.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A transit route as Google directions hands it back: walk, then bus 7. */
    private static final String ROUTES = "[{\"legs\":[{\"distance\":{\"text\":\"2.6 km\"},"
            + "\"duration\":{\"text\":\"14 mins\"},\"start_address\":\"ION Orchard\",\"end_address\":\"Raffles Hotel\","
            + "\"start_location\":{\"lat\":1.304,\"lng\":103.8319},\"end_location\":{\"lat\":1.2948,\"lng\":103.8545},"
            + "\"steps\":[{\"html_instructions\":\"Walk to <b>Orchard Stn</b>\",\"travel_mode\":\"WALKING\","
            + "\"distance\":{\"text\":\"50 m\"},\"duration\":{\"text\":\"1 min\"},\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},"
            + "\"start_location\":{\"lat\":1.304,\"lng\":103.8319}},"
            + "{\"html_instructions\":\"Bus towards Raffles Hotel\",\"travel_mode\":\"TRANSIT\","
            + "\"distance\":{\"text\":\"2.5 km\"},\"duration\":{\"text\":\"12 mins\"},\"polyline\":{\"points\":\"_ulLnnqC_mqNvxq`@\"},"
            + "\"start_location\":{\"lat\":1.3041,\"lng\":103.8322},\"transit_details\":{\"departure_stop\":{\"name\":\"Orchard Stn\"},"
            + "\"arrival_stop\":{\"name\":\"Raffles Hotel\"},\"num_stops\":4,"
            + "\"line\":{\"short_name\":\"7\",\"vehicle\":{\"type\":\"BUS\"}}}}]}]}]";

    @Test
    public void placeToPlaceFillsThePlannerAndBackStepsOutOfDirectionsThenRoutes() throws Exception {
        openPlanner();
        FakeGoogleMap fake = new FakeGoogleMap();
        // The fake map must be in place before places are picked, so the markers the planner draws
        // are recorded.
        planner.onMapReady(fake.map);
        choosePlace(R.id.journeyp_start_value, "Ion");
        choosePlace(R.id.journeyp_end_value, "Raffles");
        assertEquals("ION Orchard", text(R.id.journeyp_start_value));
        assertEquals("Raffles Hotel", text(R.id.journeyp_end_value));

        // The routes come from the directions stand-in, planned over the stub server's services.
        ListView routes = planner.getView().findViewById(R.id.journeyp_route_listview);
        FakeGoogleMap.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, JourneyPlannerFragment.relativeLayoutListView.getVisibility());
        // Two markers are drawn once the routes are listed.
        assertEquals(2, fake.markers.size());
        assertEquals("Walk > Bus 7 > Walk", ((TextView) routes.getAdapter().getView(0, null, routes)
                .findViewById(R.id.journeyp_route_item_title)).getText().toString());

        // Tapping a route opens its detail: the map panel is shown, the input panel hidden, three
        // polylines drawn and a four-page direction pager built.
        shadowOf(routes).performItemClick(0);
        assertEquals(View.VISIBLE, JourneyPlannerFragment.relativeLayoutMapView.getVisibility());
        assertEquals(View.GONE, JourneyPlannerFragment.layout_journeyp_input_route.getVisibility());
        assertEquals(3, fake.polylines.size());
        PagerAdapter pages = ((ViewPager) JourneyPlannerFragment.journeyp_direction).getAdapter();
        assertEquals(4, pages.getCount());
        // Pages are built on demand; instantiateItem into a throwaway FrameLayout yields page 2's
        // view, the bus-boarding step.
        View busPage = (View) pages.instantiateItem(new FrameLayout(activity), 2);
        assertEquals("Board Bus 7  towards Raffles Hotel",
                ((TextView) busPage.findViewById(R.id.vp_title)).getText().toString());

        // The first back leaves the route detail. FakeGoogleMap empties polylines only on clear,
        // so 0 lines with 2 markers means the map was cleared and the two markers drawn again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, JourneyPlannerFragment.relativeLayoutListView.getVisibility());
        assertEquals(View.VISIBLE, JourneyPlannerFragment.layout_journeyp_input_route.getVisibility());
        assertEquals(View.GONE, JourneyPlannerFragment.journeyp_direction.getVisibility());
        assertEquals(2, fake.markers.size());
        assertEquals(0, fake.polylines.size());

        // The second back leaves the route list, hiding it and showing the map panel.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, JourneyPlannerFragment.relativeLayoutMapView.getVisibility());
        assertEquals(View.GONE, JourneyPlannerFragment.relativeLayoutListView.getVisibility());
    }

    @Test
    public void placeChosenOnHomeBecomesTheDestinationFromHere() throws Exception {
        IrisApp.setLatitude(1.3006);
        IrisApp.setLongitude(103.8387);
        activity = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // Tapping a place on Home opens the planner with "my location" as the start and plans to
        // the place at once.
        activity.onAddressClick("stub-P4");
        shadowOf(Looper.getMainLooper()).idle();
        planner = (JourneyPlannerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PageKey.JOURNEY_PLANNER_TAG);
        assertEquals(activity.getString(R.string.journeyp_my_location), text(R.id.journeyp_start_value));
        // The place is planned to at once; the directions reply names it.
        FakeGoogleMap.waitFor(() -> "Raffles Hotel".equals(text(R.id.journeyp_end_value)));
    }

    @Test
    public void alertNotifiesOnceWithinReachOfTheRoutesEnd() {
        openPlanner();
        planner.onMapReady(new FakeGoogleMap().map);
        // Routes are shown straight from the parsed JSON, then route 0 is chosen, which the alert
        // works from.
        planner.showRoutes(Arrays.asList(new Gson().fromJson(ROUTES, Route[].class)));
        shadowOf((ListView) planner.getView().findViewById(R.id.journeyp_route_listview)).performItemClick(0);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);

        // At the transit step's start, far from the leg's end, turning the alert on posts nothing.
        IrisApp.setLatitude(1.3041);
        IrisApp.setLongitude(103.8322);
        JourneyPlannerFragment.journeyp_alert_switch.setChecked(true);
        assertEquals(0, shadowOf(notifications).size());

        // This point lies 0.0002° of latitude and 0.0003° of longitude from the leg's
        // end_location, roughly 22 m and 33 m, so about 40 m away.
        IrisApp.setLatitude(1.2950);
        IrisApp.setLongitude(103.8542);
        // The location update is delivered by hand through the app's listener; it posts one
        // notification and turns the switch off.
        IrisApp.getLocationListener().onLocationFinishLoad(true);
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(JourneyPlannerFragment.journeyp_alert_switch.isChecked());
    }
}
