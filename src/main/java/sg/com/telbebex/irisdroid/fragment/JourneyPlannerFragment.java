/*
 * Plans a journey either between two places through Google directions or between two bus stops
 * through a separate result screen. Place choices pass through setStartPlace or setEndPlace, which
 * store a place id or a position, clear that side's stop, redraw pins and call planPlaces; once
 * both sides are set it sends the directions request, and showRoutes lists the replies. Picking a
 * route in onClick switches to the direction pager over the map and draws its lines, and
 * moveCameraToStep follows the pages. State is shared with MenuDrawerActivity through public
 * static fields that onCreateView resets. The arrival alert swaps IrisApp's location listener for
 * arrivalListener and puts the previous one back when it fires, is switched off or the view is
 * destroyed.
 */
package sg.com.telbebex.irisdroid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.JourneyPlannerResultActivity;
import sg.com.telbebex.irisdroid.activity.JourneyPlannerStopSelectionActivity;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.activity.PlacePickerActivity;
import sg.com.telbebex.irisdroid.adapter.JourneyPlannerPaggerAdapter;
import sg.com.telbebex.irisdroid.constant.IntentKey;
import sg.com.telbebex.irisdroid.data.api.GooglePlaceAPI;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerPaggerItem;
import sg.com.telbebex.irisdroid.data.model.maps.google.directions.Route;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.JourneyPlannerDirectionInterface;
import sg.com.telbebex.irisdroid.listener.LocationListener;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.util.DialogWithTitle;

/**
 * Journey planner screen. The start and end are places (PlacePickerActivity, a pin dropped on the
 * map, or the place id Home passes as "BusStopEnd"), planned as Google transit routes shown as a
 * list and, once one is chosen, as direction pages over the map; or bus stops
 * (JourneyPlannerStopSelectionActivity), planned by JourneyPlannerResultActivity.
 * MenuDrawerActivity's back handling reaches the views below through the static fields, guided by
 * its is_from_map (the route list is showing) and is_from_direction (a route's directions are
 * showing) flags.
 */
public class JourneyPlannerFragment extends Fragment implements OnMapReadyCallback,
        JourneyPlannerDirectionInterface {

    private static final String TAG = "irisdroid.JourneyPlannerFragment";
    /**
     * Request codes that tell a place picked for the start from one picked for the end in
     * onActivityResult; stop selection uses its own code from IntentKey.
     */
    private static final int PLACE_START_REQUEST = 1101;
    private static final int PLACE_END_REQUEST = 1102;
    /** Distance in metres from the end of the route at which the arrival alert fires. */
    private static final float ARRIVAL_ALERT_RADIUS = 300;
    /**
     * Channel id, registered on Android O and later each time before an alert is posted.
     */
    private static final String ALERT_CHANNEL = "journey_planner";

    /**
     * Reassigned from the newest view on every onCreateView, so the statics always point at the
     * latest planner view.
     */
    public static View relativeLayoutMapView;
    public static View relativeLayoutListView;
    public static View floatingActionButtonLocation;
    public static View layout_journeyp_input_route;
    public static View layout_journeyp_direction_bar;
    public static View journeyp_direction;
    public static View ic_back;
    /**
     * Null until onMapReady and for good without Play services; every use checks it first.
     */
    public static GoogleMap mGoogleMap;
    /** While true, a tap on the map drops the start pin, or the end pin once a start is set. */
    public static boolean point_click = true;
    public static CompoundButton journeyp_alert_switch;
    public static TextView journeyp_switch_view;
    /**
     * Kept as MarkerOptions so drawMarkers can add them again after each map clear.
     */
    public static MarkerOptions marker_start;
    public static MarkerOptions marker_end;

    private TextView startTextView, endTextView, directionTitle, routeEmptyView;
    private ListView routeListView;
    private ViewPager directionPager;
    private Dialog dialogLoading;
    private DialogWithTitle dialog;

    /** A place end is a Google place id or, when that is null, a position; a stop end a bus stop. */
    private String startPlaceId, endPlaceId;
    private LatLng startLatLng, endLatLng;
    private BusStop busStopStart, busStopEnd;
    /**
     * Replaced by showRoutes; the list adapter and the item click both index it by position.
     */
    private List<Route> routes = new ArrayList<>();
    /**
     * Set by onClick and read by the camera and the arrival check; it stays null until a route's
     * directions are opened.
     */
    private Route selectedRoute;
    /**
     * The listener in place when the alert was switched on, put back by restoreLocationListener.
     */
    private LocationListener previousLocationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.journey_planner, container, false);

        // Both dialogs are made once per view and dismissed in onDestroyView.
        dialogLoading = DialogUtil.loadingDialog(getActivity());
        dialog = DialogUtil.dismissDialog(getActivity());

        relativeLayoutMapView = view.findViewById(R.id.relativeLayoutMapView);
        relativeLayoutListView = view.findViewById(R.id.relativeLayoutListView);
        floatingActionButtonLocation = view.findViewById(R.id.floatingActionButtonLocation);
        layout_journeyp_input_route = view.findViewById(R.id.layout_journeyp_input_route);
        layout_journeyp_direction_bar = view.findViewById(R.id.layout_journeyp_direction_bar);
        journeyp_direction = view.findViewById(R.id.journeyp_direction);
        ic_back = view.findViewById(R.id.ic_back);
        journeyp_alert_switch = view.findViewById(R.id.journeyp_alert_switch);
        journeyp_switch_view = view.findViewById(R.id.journeyp_switch_view);
        // The statics outlive a fragment instance; a new screen starts with no map, pins or flags.
        mGoogleMap = null;
        marker_start = null;
        marker_end = null;
        point_click = true;
        MenuDrawerActivity.is_from_map = false;
        MenuDrawerActivity.is_from_direction = false;

        startTextView = view.findViewById(R.id.journeyp_start_value);
        endTextView = view.findViewById(R.id.journeyp_end_value);
        directionTitle = view.findViewById(R.id.journeyp_direction_title);
        routeEmptyView = view.findViewById(R.id.journeyp_route_empty);
        routeListView = view.findViewById(R.id.journeyp_route_listview);
        // The same view serves as the static visibility handle and as the direction pager.
        directionPager = (ViewPager) journeyp_direction;

        startTextView.setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), PlacePickerActivity.class), PLACE_START_REQUEST));
        endTextView.setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), PlacePickerActivity.class), PLACE_END_REQUEST));
        view.findViewById(R.id.journeyp_start_stop_button).setOnClickListener(v -> openStopSelection(true));
        view.findViewById(R.id.journeyp_end_stop_button).setOnClickListener(v -> openStopSelection(false));

        // Toggles between map and list, and is_from_map is true only while the list shows.
        journeyp_switch_view.setOnClickListener(v -> {
            if (relativeLayoutMapView.getVisibility() == View.VISIBLE) {
                showRouteList();
            } else {
                relativeLayoutMapView.setVisibility(View.VISIBLE);
                relativeLayoutListView.setVisibility(View.GONE);
                journeyp_switch_view.setText(R.string.jp_btn_travel_routes);
                MenuDrawerActivity.is_from_map = false;
            }
        });

        routeListView.setEmptyView(routeEmptyView);
        // The position indexes routes, built in the same order as the titles.
        routeListView.setOnItemClickListener((parent, v, position, id) -> onClick(routes.get(position)));

        // The back icon of the directions bar steps back the way the back key does.
        ic_back.setOnClickListener(v -> getActivity().onBackPressed());

        floatingActionButtonLocation.setOnClickListener(v -> {
            if (mGoogleMap != null && IrisApp.isLocationValid()) {
                // Zoom 16 on the stored location; nothing happens without a map or a valid
                // location.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(IrisApp.getLatitude(), IrisApp.getLongitude()), 16));
            }
        });

        // Switching on saves the current listener, installs arrivalListener, starts a location
        // update and checks the stored location at once; switching off puts the saved listener
        // back.
        journeyp_alert_switch.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                previousLocationListener = IrisApp.getLocationListener();
                IrisApp.setLocationListener(arrivalListener);
                IrisApp.initIrisLocation(getActivity().getApplicationContext());
                checkArrival();
            } else {
                restoreLocationListener();
            }
        });

        directionPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change moves the camera to that page's step.
                moveCameraToStep(position);
            }
        });

        // readArguments may plan before the map is ready; onMapReady draws any pins set by then.
        initMap();
        readArguments();
        return view;
    }

    /**
     * Without Google Play services (as under a test host) no map is created and mGoogleMap stays
     * null: places and stops can still be chosen and the routes listed, but no directions view
     * opens.
     */
    private void initMap() {
        if (!IrisApp.isGooglePlayServicesAvailable(getActivity())) {
            return;
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // The map is created asynchronously; onMapReady receives it later.
        getChildFragmentManager().beginTransaction().replace(R.id.journeyp_map, mapFragment)
                .commitAllowingStateLoss();
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        // Initial camera at a fixed point with zoom 11.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1.352083, 103.819836), 11));
        mGoogleMap.setOnMapClickListener(latLng -> {
            if (!point_click) {
                return;
            }
            String name = getString(R.string.journeyp_pinned_location);
            // The first tap sets the start and later taps replace the end: tap A sets the start,
            // tap B sets the end and plans, and tap C moves the end and plans again.
            if (startLatLng == null && startPlaceId == null) {
                setStartPlace(null, latLng, name);
            } else {
                setEndPlace(null, latLng, name);
            }
        });
        // Pins chosen before the map existed are drawn now.
        drawMarkers();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MenuDrawerActivity hands a new place to a planner that already exists through its
        // arguments before showing it again.
        if (!hidden) {
            readArguments();
        }
    }

    /**
     * Home passes the place the user chose as "BusStopEnd", a Google place id. It becomes the
     * destination, planned from the current location when no start is chosen yet.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        String placeId = arguments == null ? null : arguments.getString(IntentKey.BusStopEnd);
        // No argument, or the same id as the current end, means nothing to do, so showing the
        // planner again does not plan the same trip twice.
        if (placeId == null || placeId.equals(endPlaceId)) {
            return;
        }
        // Only a missing place start is filled from the location; a stop chosen as the start is
        // cleared for it.
        if (startPlaceId == null && startLatLng == null && IrisApp.isLocationValid()) {
            startLatLng = new LatLng(IrisApp.getLatitude(), IrisApp.getLongitude());
            busStopStart = null;
            startTextView.setText(getString(R.string.journeyp_my_location));
        }
        // The key is removed so a later show does not bring the same place back.
        arguments.remove(IntentKey.BusStopEnd);
        setEndPlace(placeId, null, getString(R.string.journeyp_selected_place));
    }

    private void openStopSelection(boolean start) {
        Intent intent = new Intent(getActivity(), JourneyPlannerStopSelectionActivity.class);
        intent.putExtra(IntentKey.JourneyPlannerStopStart, start);
        intent.putExtra(IntentKey.JourneyPlannerStop, start ? busStopStart : busStopEnd);
        startActivityForResult(intent, IntentKey.JourneyPlannerStopSelectionRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PLACE_START_REQUEST) {
            // The position is null, so planning uses the place id and the pin comes from the
            // directions reply.
            setStartPlace(data.getStringExtra("placeId"), null, data.getStringExtra("placeName"));
        } else if (requestCode == PLACE_END_REQUEST) {
            setEndPlace(data.getStringExtra("placeId"), null, data.getStringExtra("placeName"));
        } else if (requestCode == IntentKey.JourneyPlannerStopSelectionRequest) {
            BusStop busStop = data.getParcelableExtra(IntentKey.JourneyPlannerStop);
            if (busStop == null) {
                return;
            }
            // Shown as "description, road".
            String text = busStop.getDescription() + ", " + busStop.getRoad();
            MarkerOptions marker = new MarkerOptions()
                    .position(new LatLng(busStop.getLatitude(), busStop.getLongitude()))
                    .title(busStop.getDescription());
            // A missing flag counts as the start.
            if (data.getBooleanExtra(IntentKey.JourneyPlannerStopStart, true)) {
                busStopStart = busStop;
                // Clearing the place of that side makes planPlaces treat it as unset; choosing a
                // stop does not call planPlaces.
                startPlaceId = null;
                startLatLng = null;
                startTextView.setText(text);
                marker_start = marker;
            } else {
                busStopEnd = busStop;
                endPlaceId = null;
                endLatLng = null;
                endTextView.setText(text);
                marker_end = marker;
            }
            drawMarkers();
            // Two stops are planned by the Iris journey planner on its own screen.
            if (busStopStart != null && busStopEnd != null) {
                Intent intent = new Intent(getActivity(), JourneyPlannerResultActivity.class);
                intent.putExtra(IntentKey.JourneyPlannerResultStart, busStopStart);
                intent.putExtra(IntentKey.JourneyPlannerResultEnd, busStopEnd);
                startActivity(intent);
            }
        }
    }

    private void setStartPlace(String placeId, LatLng latLng, String name) {
        startPlaceId = placeId;
        startLatLng = latLng;
        busStopStart = null;
        startTextView.setText(name);
        // Only a position gets a pin here; a place chosen by id is pinned when the routes come
        // back.
        marker_start = latLng == null ? null : new MarkerOptions().position(latLng).title(name);
        drawMarkers();
        planPlaces();
    }

    private void setEndPlace(String placeId, LatLng latLng, String name) {
        endPlaceId = placeId;
        endLatLng = latLng;
        busStopEnd = null;
        endTextView.setText(name);
        marker_end = latLng == null ? null : new MarkerOptions().position(latLng).title(name);
        drawMarkers();
        planPlaces();
    }

    private void drawMarkers() {
        if (mGoogleMap == null) {
            return;
        }
        // Clearing also removes route polylines, which is why onClick draws its lines after
        // calling this.
        mGoogleMap.clear();
        if (marker_start != null) {
            mGoogleMap.addMarker(marker_start);
        }
        if (marker_end != null) {
            mGoogleMap.addMarker(marker_end);
        }
    }

    private static String placeParameter(String placeId, LatLng latLng) {
        // One of the two must be non-null, which planPlaces guarantees; a position LatLng(1.5,
        // 2.25) gives "1.5,2.25".
        return placeId != null ? "place_id:" + placeId : latLng.latitude + "," + latLng.longitude;
    }

    /**
     * Asks Google directions for the transit routes between the two places, once both are set.
     */
    private void planPlaces() {
        boolean startSet = startPlaceId != null || startLatLng != null;
        boolean endSet = endPlaceId != null || endLatLng != null;
        if (!startSet || !endSet) {
            return;
        }
        // The Uri builder encodes each parameter; transit mode with alternatives asks for several
        // routes.
        String url = Uri.parse(getString(R.string.GoogleDirectionsURL)).buildUpon()
                .appendQueryParameter("origin", placeParameter(startPlaceId, startLatLng))
                .appendQueryParameter("destination", placeParameter(endPlaceId, endLatLng))
                .appendQueryParameter("mode", "transit")
                .appendQueryParameter("alternatives", "true")
                .appendQueryParameter("key", GooglePlaceAPI.key_direction)
                .build().toString();
        // A replan while a request is still in flight reuses the dialog already showing.
        if (!dialogLoading.isShowing()) {
            dialogLoading.show();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            // Hidden before the attachment check, so it never stays up over a detached fragment.
            dialogLoading.hide();
            if (!isAdded()) {
                return;
            }
            // A reply without "routes" gives an empty list, and the list then shows its empty
            // view.
            Route[] routeArray = response.has("routes")
                    ? new Gson().fromJson(response.optJSONArray("routes").toString(), Route[].class)
                    : new Route[0];
            showRoutes(Arrays.asList(routeArray));
        }, error -> {
            dialogLoading.hide();
            Log.e(TAG, "directions: " + error);
            // The error dialog is shown only while attached and the activity is not finishing.
            if (isAdded() && !getActivity().isFinishing()) {
                dialog.show();
                dialog.setTitleMesage(getString(R.string.error_title), getString(R.string.journeyp_route_error));
            }
        });
        // Queued under TAG in the shared Volley queue.
        VolleyInstance.getInstance(getActivity()).addToRequestQueue(request, TAG);
    }

    /**
     * Lists the routes of a directions reply and pins their start and end; a place chosen by id
     * takes the name of its address in the reply.
     */
    void showRoutes(List<Route> newRoutes) {
        // A fresh copy that the adapter and the click handler both read.
        routes = new ArrayList<>(newRoutes);
        List<String> titles = new ArrayList<>();
        for (Route route : routes) {
            titles.add(routeTitle(route));
        }
        routeListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.journey_planner_route_item, R.id.journeyp_route_item_title, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Detail comes from the first leg: its duration, prefixed by departure and arrival
                // times when both exist, e.g. "10:05 - 10:40 (35 mins)".
                Route.Leg leg = routes.get(position).getLegs().get(0);
                String detail = leg.getDuration().getText();
                if (leg.getDepartureTime() != null && leg.getArrivalTime() != null) {
                    detail = leg.getDepartureTime().getText() + " - " + leg.getArrivalTime().getText()
                            + " (" + detail + ")";
                }
                ((TextView) row.findViewById(R.id.journeyp_route_item_detail)).setText(detail);
                return row;
            }
        });
        if (!routes.isEmpty()) {
            // Pins are taken from the first route's first leg and replace the user's own pins.
            Route.Leg leg = routes.get(0).getLegs().get(0);
            marker_start = new MarkerOptions().position(toLatLng(leg.getStartLocation()))
                    .title(leg.getStartAddress());
            marker_end = new MarkerOptions().position(toLatLng(leg.getEndLocation()))
                    .title(leg.getEndAddress());
            // Only places chosen by id take the reply's address; named positions keep their name.
            if (startPlaceId != null && startLatLng == null) {
                startTextView.setText(leg.getStartAddress());
            }
            if (endPlaceId != null && endLatLng == null) {
                endTextView.setText(leg.getEndAddress());
            }
            drawMarkers();
        }
        // The list is shown even when it is empty.
        showRouteList();
    }

    private void showRouteList() {
        relativeLayoutMapView.setVisibility(View.GONE);
        relativeLayoutListView.setVisibility(View.VISIBLE);
        journeyp_switch_view.setText(R.string.jp_btn_view_map);
        MenuDrawerActivity.is_from_map = true;
    }

    /**
     * A route reads as its modes in order, e.g. "Walk > Bus 12 > MRT NS".
     */
    private static String routeTitle(Route route) {
        StringBuilder title = new StringBuilder();
        // Every step of the first leg adds one part; steps without a transit line read "Walk".
        for (Route.Step step : route.getLegs().get(0).getSteps()) {
            if (title.length() > 0) {
                title.append(" > ");
            }
            String type = stepType(step);
            // Only the substring "BUS" changes case, so "BUS 12" reads "Bus 12" and rail labels
            // are left as they are.
            title.append(type == null ? "Walk" : type.replace("BUS", "Bus"));
        }
        return title.toString();
    }

    /**
     * The service label of a transit step ("BUS 12", "MRT NS", "LRT BP"), null for a walk.
     */
    private static String stepType(Route.Step step) {
        Route.TransitDetails transit = step.getTransitDetails();
        if (transit == null || transit.getLine() == null) {
            return null;
        }
        // A missing vehicle gives "", which falls through to MRT.
        String vehicle = transit.getLine().getVehicle() == null ? "" : transit.getLine().getVehicle().getType();
        String mode;
        if ("BUS".equals(vehicle)) {
            mode = "BUS";
        } else if ("TRAM".equals(vehicle) || "MONORAIL".equals(vehicle)) {
            mode = "LRT";
        } else {
            mode = "MRT";
        }
        return mode + " " + transit.getLine().getShortName();
    }

    /**
     * The vehicle type when the line names one, otherwise the step's travel mode; it is passed to
     * each pager item as its icon key.
     */
    private static String stepIcon(Route.Step step) {
        if (step.getTransitDetails() != null && step.getTransitDetails().getLine() != null
                && step.getTransitDetails().getLine().getVehicle() != null) {
            return step.getTransitDetails().getLine().getVehicle().getType();
        }
        return step.getTravelMode();
    }

    /**
     * One direction page per step, after an overview page of the whole journey.
     */
    static List<JourneyPlannerPaggerItem> directionItems(Route route) {
        List<JourneyPlannerPaggerItem> items = new ArrayList<>();
        Route.Leg leg = route.getLegs().get(0);
        // The overview page reads "start to end" over "distance, duration", with icon key "ROUTE"
        // in black.
        items.add(new JourneyPlannerPaggerItem(leg.getStartAddress() + " to " + leg.getEndAddress(),
                leg.getDistance().getText() + ", " + leg.getDuration().getText(), null, "ROUTE", Color.BLACK));
        for (Route.Step step : leg.getSteps()) {
            // The step's HTML instructions become plain text for the title.
            String title = Html.fromHtml(step.getHtmlInstructions()).toString();
            Route.TransitDetails transit = step.getTransitDetails();
            String subTitle;
            int color = Color.BLACK;
            if (transit != null) {
                // A transit step reads like "X to Y, 5 stops (12 mins)" and takes its line colour
                // when one is given; other steps show distance and duration in black.
                subTitle = transit.getDepartureStop().getName() + " to " + transit.getArrivalStop().getName()
                        + ", " + transit.getNumStops() + " stops (" + step.getDuration().getText() + ")";
                if (transit.getLine() != null && transit.getLine().getColor() != null) {
                    color = Color.parseColor(transit.getLine().getColor());
                }
            } else {
                subTitle = step.getDistance().getText() + " (" + step.getDuration().getText() + ")";
            }
            items.add(new JourneyPlannerPaggerItem(title, subTitle, stepType(step), stepIcon(step), color));
        }
        return items;
    }

    /**
     * Opens the directions of a route over the map. It needs the map: MenuDrawerActivity's back
     * from the directions redraws the map, so without one the route stays in the list.
     */
    @Override
    public void onClick(Route route) {
        if (mGoogleMap == null) {
            return;
        }
        selectedRoute = route;
        relativeLayoutMapView.setVisibility(View.VISIBLE);
        relativeLayoutListView.setVisibility(View.GONE);
        layout_journeyp_input_route.setVisibility(View.GONE);
        layout_journeyp_direction_bar.setVisibility(View.VISIBLE);
        journeyp_direction.setVisibility(View.VISIBLE);
        ic_back.setVisibility(View.VISIBLE);
        floatingActionButtonLocation.setVisibility(View.VISIBLE);
        // Map taps stop moving pins while the directions show.
        point_click = false;
        MenuDrawerActivity.is_from_direction = true;

        directionTitle.setText(routeTitle(route));
        directionPager.setAdapter(new JourneyPlannerPaggerAdapter(getActivity(), directionItems(route)));

        // The map is cleared and re-pinned first, so a previously chosen route's lines are gone
        // before the new ones are drawn.
        drawMarkers();
        for (Route.Step step : route.getLegs().get(0).getSteps()) {
            // Each step's encoded polyline is decoded and drawn 10 wide, in the line colour for
            // transit and gray otherwise.
            PolylineOptions polylineOptions = new PolylineOptions().width(10)
                    .addAll(PolyUtil.decode(step.getPolyline().getPoints()));
            Route.TransitDetails transit = step.getTransitDetails();
            polylineOptions.color(transit != null && transit.getLine() != null && transit.getLine().getColor() != null
                    ? Color.parseColor(transit.getLine().getColor()) : Color.GRAY);
            mGoogleMap.addPolyline(polylineOptions);
        }
        // The camera starts on the overview page, because the page listener reacts only to later
        // page changes.
        moveCameraToStep(0);
    }

    /**
     * Page 0 is the overview, from the start; page n shows step n-1 from where it begins.
     */
    private void moveCameraToStep(int page) {
        if (mGoogleMap == null || selectedRoute == null) {
            return;
        }
        Route.Leg leg = selectedRoute.getLegs().get(0);
        // Page 2, for example, moves to the start of step index 1.
        Route.Location location = page == 0 ? leg.getStartLocation() : leg.getSteps().get(page - 1).getStartLocation();
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(location), 15));
    }

    private static LatLng toLatLng(Route.Location location) {
        return new LatLng(location.getLat(), location.getLng());
    }

    /**
     * A single final instance, so restoreLocationListener can tell by identity whether it is still
     * installed.
     */
    private final LocationListener arrivalListener = new LocationListener() {
        @Override
        public void onLocationFinishLoad(boolean status) {
            // Failed location loads are ignored.
            if (status) {
                checkArrival();
            }
        }

        @Override
        public void onBeforeGettingLocation() {
        }
    };

    /**
     * With the alert on, a position within ARRIVAL_ALERT_RADIUS of the end of the chosen route
     * posts a notification and turns the alert off.
     */
    private void checkArrival() {
        // Switching the alert on before any route is chosen does nothing until a route is open and
        // a later fix arrives.
        if (selectedRoute == null || !journeyp_alert_switch.isChecked() || !IrisApp.isLocationValid()
                || getActivity() == null) {
            return;
        }
        Route.Leg leg = selectedRoute.getLegs().get(0);
        float[] distance = new float[1];
        // Straight-line distance in metres: 250 m is within the 300 m radius and alerts, while 301
        // m waits for the next fix.
        Location.distanceBetween(IrisApp.getLatitude(), IrisApp.getLongitude(),
                leg.getEndLocation().getLat(), leg.getEndLocation().getLng(), distance);
        if (distance[0] > ARRIVAL_ALERT_RADIUS) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(ALERT_CHANNEL,
                    getString(R.string.title_journeyp), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(getActivity(), ALERT_CHANNEL);
        } else {
            builder = new Notification.Builder(getActivity());
        }
        builder.setSmallIcon(R.drawable.destinationicon)
                .setContentTitle(getString(R.string.title_journeyp))
                .setContentText(getString(R.string.journeyp_alert_text, leg.getEndAddress()))
                .setAutoCancel(true);
        // The shared counter gives each alert its own id, so a new alert does not replace an
        // earlier one.
        manager.notify(IrisApp.notificationID++, builder.build());
        // Unchecking from within the switch's own listener does not call it again.
        journeyp_alert_switch.setChecked(false);
        // The switch's listener is not called again here, so the saved listener is put back
        // directly.
        restoreLocationListener();
    }

    private void restoreLocationListener() {
        // A listener installed since by another screen is left in place.
        if (IrisApp.getLocationListener() == arrivalListener) {
            IrisApp.setLocationListener(previousLocationListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Puts the saved listener back so IrisApp stops calling into this destroyed view's
        // arrivalListener.
        restoreLocationListener();
        dialogLoading.dismiss();
        dialog.dismiss();
        super.onDestroyView();
    }
}
