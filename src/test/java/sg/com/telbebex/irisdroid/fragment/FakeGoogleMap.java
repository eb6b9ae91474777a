/*
 * Test double for a Google map. Every delegate behind GoogleMap, CameraUpdateFactory and
 * BitmapDescriptorFactory is a dynamic proxy, so screens can draw under Robolectric while the
 * markers and polylines they add are recorded in public lists. The constructor installs the
 * factory proxies first and then wraps the map delegate. Each call on the map reaches one
 * invocation handler, which records, clears or returns a default value. A static waitFor polls a
 * condition while idling the main looper.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: Google Play services can't draw a map under Robolectric, so the map a screen gets
 * in onMapReady is a GoogleMap over a delegate that records the markers and lines drawn on it.
 * Also waits for stub server replies while running the main looper.
 */
public final class FakeGoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final GoogleMap map;

    /**
     * Each instance hands both factories fresh proxy delegates through zza before wrapping its own
     * map delegate.
     */
    public FakeGoogleMap() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, null));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, null));
    }

    /**
     * Builds a proxy of any interface; position is what getPosition answers, so a marker proxy
     * reports where it was added and other proxies answer null.
     */
    private <T> T proxy(Class<T> type, LatLng position) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            String name = method.getName();
            if (type == IGoogleMapDelegate.class) {
                if (name.equals("addMarker")) {
                    markers.add((MarkerOptions) args[0]);
                    // The marker proxy handed back carries the options' position, so the screen
                    // can read it from the marker.
                    return proxy(method.getReturnType(), ((MarkerOptions) args[0]).getPosition());
                } else if (name.equals("addPolyline")) {
                    polylines.add((PolylineOptions) args[0]);
                } else if (name.equals("clear")) {
                    // Only clear empties the lists, so after it only markers and lines added later
                    // are counted; tests use this to tell whether a screen redrew.
                    markers.clear();
                    polylines.clear();
                }
            }
            Class<?> returns = method.getReturnType();
            if (name.equals("getPosition")) {
                return position;
            } else if (name.equals("equals")) {
                return self == args[0];
            } else if (returns.isInterface()) {
                return proxy(returns, position);
            } else if (returns == boolean.class) {
                return false;
            } else if (returns == int.class) {
                return 0;
            } else if (returns == float.class) {
                return 0f;
            }
            return null;
        }));
    }

    /** Runs the main looper until the condition holds, as replies from the stub server arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall time. Each pass idles the main looper, which runs the
        // tasks already due, then checks the condition and sleeps 20 ms so background replies can
        // arrive.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
