/*
 * Builds a PullToRefreshListView with a two-item adapter inside a Robolectric Activity, then sends
 * touch events straight to onTouchEvent and counts calls to the refresh listener. One test walks
 * the refresh states: too short a pull, a full pull, a pull while refreshing, and pulls with the
 * header hidden and shown again. The other checks the position the item-click listener receives.
 */
package sg.com.telbebex.irisdroid.view.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Pulling the list down refreshes it; a short pull, or a pull with the header hidden, doesn't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView list;
    /**
     * Incremented by the refresh listener set in setUp; JUnit makes a fresh instance for each
     * test, so it starts at 0.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // The list must be in a laid-out window for its children to exist; idling the main looper
        // runs the pending layout, which getChildAt relies on.
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        list.setOnRefreshListener(() -> refreshes++);
    }

    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        // A vertical pull at x = 50 from y = 10: two moves, to half and then to the full distance
        // 100 ms apart, then an up at the final point.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    @Test
    public void refreshesOnlyOnALongEnoughPull() {
        // A 40 px pull is too short to trigger a refresh.
        pull(40);
        assertEquals(0, refreshes);
        pull(600);
        assertEquals(1, refreshes);
        // While refreshing, another pull starts nothing.
        pull(600);
        assertEquals(1, refreshes);

        // onRefreshComplete ends the refreshing state; with the header hidden right after, a full
        // pull still starts nothing.
        list.onRefreshComplete();
        list.hideHeaderView();
        pull(600);
        assertEquals(1, refreshes);
        // Showing the header again makes the same 600 px pull work, taking the count to 2.
        list.showHeaderView();
        pull(600);
        assertEquals(2, refreshes);
    }

    @Test
    public void reportsItemClicksByAdapterPosition() {
        // An array so the lambda can write to it; -1 means the listener was not called.
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // A click at list position 0 is not reported, and one at position 2 arrives as 1, so the
        // listener receives the list position less one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(-1, clicked[0]);
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(1, clicked[0]);
    }
}
