/*
 * Shows bus stops, and a bus service route when one is given, on a Google map. onCreate reads the
 * intent extras and requests the map asynchronously. onMapReady then stores the map, adds a marker
 * per stop while collecting their positions in bounds, and fits the camera to those positions on
 * the first camera change. When a service number is given, the route for the given direction is
 * fetched through IrisAPI and drawn as one polyline. setPolyLine and fetchObject split a list of
 * points into segments and draw road-following lines from the Google Directions API. The drawing
 * methods use map, so they depend on onMapReady having run.
 */
package sg.com.telbebex.irisdroid.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.GooglePlaceAPI;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.VolleyCallback;
import sg.com.telbebex.irisdroid.data.network.VolleyInstance;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.ViewUtil;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Used as the log tag and as the tag on queued Volley requests.
     */
    private String TAG = "irisdroid.MapActivity";

    /**
     * Null until onMapReady stores it.
     */
    private GoogleMap map;
    /**
     * Created on first use and only moved afterwards.
     */
    private Marker currentPositionMarker;
    /**
     * Created in setBusMarkers and filled with marker positions. The one-shot camera listener
     * reads it to fit the view. initCurrentLocationMarker adds to it, so it must already exist
     * when that method runs.
     */
    LatLngBounds.Builder bounds;

    private String busServiceCode;
    private String busServiceDirection;

    /**
     * Read from "MapFromNearby". It hides the from/destination layout and picks the pin icon
     * instead of the stop icon.
     */
    boolean busStopNearby;
    private RelativeLayout layoutFromDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        final ImageButton backButton = (ImageButton) findViewById(R.id.map_back);
        backButton.setOnClickListener(v -> {
            finish();
        });

        layoutFromDestination = (RelativeLayout) findViewById(R.id.layout_from_destination);

        Bundle extras = getIntent().getExtras();
        // Throws if the intent carries no extras at all.
        busStopNearby = Objects.requireNonNull(extras).getBoolean("MapFromNearby");
        if (busStopNearby) {
            layoutFromDestination.setVisibility(View.GONE);
        }

        // The title is optional. When it is missing, the layout keeps its own text.
        String title = getIntent().getExtras().getString("MapTitle");
        TextView mapTitle = (TextView) findViewById(R.id.map_title);
        if (title != null) {
            mapTitle.setText(title);
        }

        // Without Play services the error text replaces the map. Returning here also skips the map
        // request and the button listeners, so those buttons do nothing.
        if (!IrisApp.isGooglePlayServicesAvailable(this)) {
            findViewById(R.id.mapErrorTextView).setVisibility(View.VISIBLE);
            findViewById(R.id.map).setVisibility(View.GONE);
            return;
        }

        // The listeners below use map, which is only set once onMapReady runs. A tap before that
        // point is ignored.
        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }

        TextView mapCurrentLocation = (TextView) findViewById(R.id.map_current_location);
        mapCurrentLocation.setOnClickListener(v -> {
            if (map == null) return;
            double latitude = IrisApp.getLatitude();
            double longitude = IrisApp.getLongitude();
            // Zoom 16 centred on the last position held by IrisApp.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16);
            map.animateCamera(cameraUpdate);
        });

        TextView mapMapType = (TextView) findViewById(R.id.map_type_maps);
        mapMapType.setOnClickListener(v -> {
            if (map == null) return;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        });

        TextView mapSatelite = (TextView) findViewById(R.id.map_type_satellite);
        mapSatelite.setOnClickListener(v -> {
            if (map == null) return;
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        });

        TextView maphybrid = (TextView) findViewById(R.id.map_type_hybrid);
        maphybrid.setOnClickListener(v -> {
            if (map == null) return;
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        });
    }

    private void getMapRoute() {
        // The response is parsed as JSON. The object under the direction key holds a "route" array
        // of "lat,lng" strings, and the points are joined in order into one polyline. A JSON error
        // is only printed, and nothing is drawn.
        IrisAPI.getMapRoute(MapActivity.this, busServiceCode, new VolleyCallback() {
            @Override
            public void onParsingCompleted(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONArray jsonArray = jsonObject.getJSONObject(busServiceDirection).getJSONArray("route");
                    ArrayList<LatLng> arrayList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Text before the comma is the latitude and text after it the longitude,
                        // so "1.30,103.85" becomes LatLng(1.30, 103.85).
                        String routeArray[] = jsonArray.getString(i).split(",");
                        arrayList.add(new LatLng(Double.valueOf(routeArray[0]), Double.valueOf(routeArray[1])));
                    }

                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(arrayList);
                    polylineOptions.color(Color.parseColor("#8E24AA"));
                    polylineOptions.width(10);
                    map.addPolyline(polylineOptions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(MapActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initCurrentLocationMarker(double latitude, double longitude) {
        // Later calls only move the marker, and bounds is not widened again. The first call adds
        // the marker and includes its position, so it needs map and bounds to exist.
        if (currentPositionMarker != null) {
            currentPositionMarker.setPosition(new LatLng(latitude, longitude));
        } else {
            currentPositionMarker = map.addMarker(
                    new MarkerOptions()
                            .title("Current Location")
                            .position(new LatLng(latitude, longitude))
            );
            bounds.include(currentPositionMarker.getPosition());
        }
    }

    @SuppressWarnings("unchecked")
    private void setBusMarkers() {
        // A new builder each call drops any positions collected earlier.
        bounds = new LatLngBounds.Builder();

        // When the stop list is present, each stop gets one marker titled "code - description"
        // with the road as its snippet.
        ArrayList<BusStop> busStops = getIntent().getExtras().getParcelableArrayList("MapBusStopList");

        if (busStops != null) {
            int count = busStops.size();
            // The first and last stops fill the start and end labels. With 5 stops, these are
            // index 0 and index 4.
            if (count != 0) {
                TextView busStartTextView = (TextView) findViewById(R.id.map_start_bus);
                busStartTextView.setText(busStops.get(0).getDescription());
                TextView busLastTextView = (TextView) findViewById(R.id.map_last_bus);
                busLastTextView.setText(busStops.get(count - 1).getDescription());
            }

            for (int i = 0; i < busStops.size(); i++) {
                final BusStop busStop = busStops.get(i);
                final Marker mapMarker = map.addMarker(
                        new MarkerOptions()
                                .position(new LatLng(busStop.getLatitude(), busStop.getLongitude()))
                                .title(busStop.getCode() + " - " + busStop.getDescription())
                                .snippet(busStop.getRoad())
                );
                // The icon depends only on whether the map was opened from nearby stops.
                if (!busStopNearby) {
                    mapMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.stopicon));
                } else {
                    mapMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.mappin));
                }
                bounds.include(mapMarker.getPosition());
            }
        } else {
            ArrayList<BusService> busServices = getIntent().getExtras().getParcelableArrayList("MapBusServiceList");

            for (int i = 0; busStops != null && i < busStops.size(); i++) {
                final BusStop busStop = busStops.get(i);
                String title = busStop.getCode() + " - " + busStop.getDescription() + "\n" + busStop.getRoad();
                if (busServices != null) {
                    if (busServices.size() > 0) {
                        String snippet = "Service No : ";
                        for (int j = 0; j < busServices.size(); j++) {
                            snippet += busServices.get(j).getServiceNo() + " ";
                        }

                        final Marker mapMarker = map.addMarker(
                                new MarkerOptions()
                                        .position(new LatLng(busStop.getLatitude(), busStop.getLongitude()))
                                        .title(title)
                                        .snippet(snippet)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop_on_map_normal))
                        );
                        bounds.include(mapMarker.getPosition());
                    }
                } else {
                    final Marker mapMarker = map.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(busStop.getLatitude(), busStop.getLongitude()))
                                    .title(title)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop_on_map_normal))
                    );
                    bounds.include(mapMarker.getPosition());
                }
            }
        }
    }

    private void setPolyLine(List<LatLng> list) {
        // Fewer than two points give no segment, so no request is made.
        int size = list.size();
        if (size <= 1) {
            return;
        }

        List<String> waypointsList = new ArrayList<>();
        List<String> originList = new ArrayList<>();
        List<String> destinationList = new ArrayList<>();

        // Splits the points into segments of up to 23 steps. Index 0 starts the first segment. A
        // point at the last index or at a multiple of 23 ends one segment and starts the next, and
        // the points between are joined with "|" as waypoints. With 50 points the segments run
        // 0→23, 23→46 and 46→49.
        int destIndex = 0;
        String toAppend = "";
        LatLng p;
        for (int i = 0; i < size; i++) {
            p = list.get(i);
            if (i == 0) {
                originList.add(p.latitude + "," + p.longitude);
                continue;
            } else if (i == size - 1 || i == (destIndex + 1) * 23) {
                destinationList.add(p.latitude + "," + p.longitude);
                waypointsList.add(toAppend);
                destIndex++;

                if (i < size - 1) {
                    originList.add(p.latitude + "," + p.longitude);
                }

                toAppend = "";
            } else if (i < (destIndex + 1) * 23 - 1) {
                if (i > destIndex * 23 + 1) {
                    toAppend += "|";
                }
                toAppend += p.latitude + "," + p.longitude;
            }
        }

        // The three lists line up by index, so entry i of each describes segment i.
        fetchObject(originList, destinationList, waypointsList);
    }

    public void fetchObject(List<String> listOrigin, List<String> listDestination, List<String> listWaypoint) {
        // One Directions request is made per origin. listDestination and listWaypoint must have at
        // least as many entries as listOrigin.
        for (int i = 0; i < listOrigin.size(); i++) {
            String origin = listOrigin.get(i);
            String destination = listDestination.get(i);
            String key_direction = GooglePlaceAPI.key_direction;
            try {
                String URL = "https://maps.googleapis.com/maps/api/directions/json?origin=" + URLEncoder.encode(origin, "UTF-8")
                        + "&destination=" + URLEncoder.encode(destination, "UTF-8")
                        + "&waypoints=" + URLEncoder.encode(listWaypoint.get(i), "UTF-8")
                        + "&alternatives=true"
                        + "&key=" + URLEncoder.encode(key_direction, "UTF-8");
                // The API key is left out of the logged URL
                String loggedURL = URL.substring(0, URL.indexOf("&key="));
                Log.d("WayPoint", loggedURL);
                // The request holds the unlogged URL, key included. From each response, the first
                // route's encoded overview polyline is decoded and drawn as its own line as soon
                // as that response arrives.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, response -> {
                    String route = "";
                    Log.d(TAG, response.toString());
                    try {
                        // An empty routes array throws JSONException here, which is caught and
                        // shown in a toast.
                        JSONObject jsonObject = response.getJSONArray("routes").getJSONObject(0);
                        route = jsonObject.getJSONObject("overview_polyline").getString("points");

                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(Color.parseColor("#8E24AA"));
                        polylineOptions.width(10);
                        polylineOptions.addAll(PolyUtil.decode(route));
                        map.addPolyline(polylineOptions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, error -> Log.e(TAG, "fetchObject: Error get polyline"));
                VolleyInstance.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest, TAG);
                Log.d(TAG, "Connecting snap road google maps: " + loggedURL);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Built-in zoom buttons are hidden.
        map.getUiSettings().setZoomControlsEnabled(false);
        // The camera is placed first and the markers after, so the listener below sees the filled
        // bounds.
        initToSingaporeIfNeeded();
        setBusMarkers();
        // Fires on the first camera change and fits every collected position with 50dp padding,
        // then removes itself so later pans are not undone. If build throws because nothing was
        // included, the exception is printed and the listener stays, so it tries again on the next
        // change.
        map.setOnCameraChangeListener(cameraPosition -> {
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) ViewUtil.convertDpToPixel(50, this));
                map.animateCamera(cu);
                map.setOnCameraChangeListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The my-location layer is turned on only when fine or coarse location permission is
            // granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            map.setMyLocationEnabled(true);
        });

        // The service number and direction are read after the markers. The route is fetched only
        // when a service number is present.
        Bundle extras = getIntent().getExtras();
        busServiceCode = Objects.requireNonNull(extras).getString("MapBusServiceNo");
        Bundle directionExtras = getIntent().getExtras();
        busServiceDirection = Objects.requireNonNull(directionExtras).getString("MapBusServiceDirection");

        if (busServiceCode != null) {
            getMapRoute();
        }
    }

    private void initToSingaporeIfNeeded() {
        // Moves the camera without animation to a fixed centre at zoom 10, giving a known starting
        // view before the fit to the stops.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1.352083, 103.81983600000001), 10));
    }
}
