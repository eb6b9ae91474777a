/*
 * Opens the bus service screen for service 7 in direction 1, waits for its five stops, then opens
 * the map screen from its map button. The map screen is handed a GoogleMap built on recording
 * proxies. Every options object the screen passes to an add method lands in one shared list. The
 * test checks that list for five markers, the first marker's title, and a polyline holding the
 * server's route points.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sg.com.telbebex.irisdroid.fragment.BusFragmentTest.waitFor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * The Google map can't draw here, so its delegates are stand-ins that record what the screen
     * adds (marker and polyline options); a marker answers its own position.
     */
    private static Object recording(Class<?> type, List<Object> added, Object source) {
        // Each call on a proxy goes to this handler. Object methods give identity equality, an
        // identity hash, or the fixed string "map" for anything else, such as toString.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "map";
            }
            // The first argument of any method whose name starts with add is recorded, so markers
            // and polylines appear in the order they were added.
            if (method.getName().startsWith("add") && args != null) added.add(args[0]);
            // getPosition is answered from the MarkerOptions that this proxy was created for.
            if (method.getName().equals("getPosition")) return ((MarkerOptions) source).getPosition();
            Class<?> r = method.getReturnType();
            // A result of interface type, such as the marker an addMarker call returns, is itself
            // a recording proxy whose source is the call's first argument. That is how a marker
            // knows its own options.
            if (r.isInterface()) return recording(r, added, args == null ? null : args[0]);
            // Boolean, float and int results get false or zero, because a proxy that returns null
            // for a primitive return type throws.
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == int.class) return 0;
            return null;
        });
    }

    /** From service 7's stop list, the map shows its stops and the route line from the server. */
    @Test
    public void serviceMapDrawsTheRouteFromTheServer() throws Exception {
        StubServer.start();
        BusService busService = new BusService();
        busService.serviceNo = "7";
        busService.direction = "1";
        BusServiceActivity service = Robolectric.buildActivity(BusServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusServiceActivity.class).putExtra("BusService", busService)).setup().get();
        ListView stops = service.findViewById(R.id.bus_service_stop_listview);
        // The stop list must reach five entries, the same as the number of markers expected on the
        // map.
        waitFor(() -> stops.getAdapter().getCount() == 5);
        service.findViewById(R.id.bus_service_map_button).performClick();
        // The intent started by the map button is reused to build MapActivity, as Android would
        // start it.
        Intent intent = shadowOf(service).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        List<Object> added = new ArrayList<>();
        // BitmapDescriptorFactory.zza and CameraUpdateFactory.zza receive recording proxies before
        // onMapReady, since marker icons and camera updates pass through them. All of them share
        // the added list.
        BitmapDescriptorFactory.zza((zze) recording(zze.class, added, null));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) recording(ICameraUpdateFactoryDelegate.class, added, null));
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) recording(IGoogleMapDelegate.class, added, null)));
        // The polyline is added only once the route arrives from the server, so the test waits for
        // the first PolylineOptions.
        waitFor(() -> added.stream().anyMatch(o -> o instanceof PolylineOptions));

        assertEquals("Orchard Stn", ((TextView) map.findViewById(R.id.map_start_bus)).getText().toString());
        // The first recorded object must be a marker titled "code - description" for the first
        // stop, so markers must be added before anything else.
        assertEquals("09011 - Orchard Stn", ((MarkerOptions) added.get(0)).getTitle());
        assertEquals(5, added.stream().filter(o -> o instanceof MarkerOptions).count());
        PolylineOptions route = (PolylineOptions) added.stream().filter(o -> o instanceof PolylineOptions).findFirst().get();
        // The route points must equal these five coordinates in this order. LatLng compares by
        // value.
        assertEquals(Arrays.asList(new LatLng(1.3041, 103.8322), new LatLng(1.3006, 103.8387), new LatLng(1.2993, 103.8452),
                new LatLng(1.2973, 103.8505), new LatLng(1.295, 103.8542)), route.getPoints());
    }
}
