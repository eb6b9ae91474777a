package sg.com.telbebex.irisdroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

/**
 * Shared steps of the Updates job tests: the Updates menu entry against the stub server, waiting
 * for replies, and a MapView that hands the map callbacks to the test (Robolectric can't draw a map).
 */
public final class UpdatesJobs {

    /**
     * Holds only static steps and is never instantiated.
     */
    private UpdatesJobs() {
    }

    /** Starts the stub server and the main screen, and opens the Updates menu entry. */
    public static MenuDrawerActivity openUpdates() throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // The Updates entry is opened through the same call a menu tap makes.
        menu.onMenuSelected(4, false);
        // Idling runs the work the menu switch posted, so the Updates screen is in place before
        // the caller looks for its views.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Taps a view of the Updates screen and returns the screen it starts. */
    public static Intent tap(Activity menu, int viewId) {
        // Clearing first means the result is only what this tap started, or null if it started
        // nothing.
        shadowOf(menu).clearNextStartedActivities();
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing fails here.
        assertTrue(menu.findViewById(viewId).performClick());
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Runs the main looper until done holds, while the stub server answers on its own threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // done is checked before each round, so a condition already true returns at once. 300
        // rounds of 20 ms give about 6 s before the timeout.
        for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // idleFor only moves the looper's clock. The sleep gives the stub server's threads
            // real time to answer.
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for the stub server", ok);
    }

    /** MapView without Google Play services: keeps the callbacks the code hands to getMapAsync. */
    @Implements(MapView.class)
    public static class ShadowMapView extends ShadowViewGroup {
        /**
         * Static, so it outlives one MapView and one test. Callbacks are kept in the order
         * getMapAsync was called.
         */
        public static final List<OnMapReadyCallback> callbacks = new ArrayList<>();

        /**
         * This and the other lifecycle methods do nothing, so the MapView's own lifecycle code
         * never runs.
         */
        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onDestroy() {
        }

        @Implementation
        protected void onLowMemory() {
        }

        @Implementation
        protected void onSaveInstanceState(Bundle outState) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // The callback is only kept, never called. The test calls onMapReady itself when it
            // has a map to give.
            callbacks.add(callback);
        }
    }
}
