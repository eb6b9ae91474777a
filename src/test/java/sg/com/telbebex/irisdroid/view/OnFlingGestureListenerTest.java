/*
 * Feeds OnFlingGestureListener synthetic touch sequences on a plain View and logs which of its
 * five callbacks fire into a string. Comparing the whole string checks which callbacks fired, in
 * what order and how many times.
 */
package sg.com.telbebex.irisdroid.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A row's touches: a fast swipe each way, a slow drag and a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnFlingGestureListenerTest {

    /**
     * Each callback appends its word and a space, so the expected strings end in a space.
     */
    private final StringBuilder calls = new StringBuilder();
    private final View row = new View(RuntimeEnvironment.getApplication());
    /**
     * An anonymous subclass that only records the callbacks; the row view is also the view the
     * events are sent for.
     */
    private final OnFlingGestureListener listener = new OnFlingGestureListener(RuntimeEnvironment.getApplication(), row) {
        @Override public void onRightToLeft() { calls.append("left "); }
        @Override public void onLeftToRight() { calls.append("right "); }
        @Override public void onBottomToTop() { calls.append("up "); }
        @Override public void onTopToBottom() { calls.append("down "); }
        @Override public void onClick() { calls.append("click "); }
    };

    // Moves from (x0, y0) to (x1, y1) in five steps of stepMs each.
    private void touch(float x0, float y0, float x1, float y1, long stepMs) {
        // Every event of one gesture shares this down time; event times step by stepMs, so at 10
        // ms the gesture lasts 50 ms and at 2000 ms it lasts 10 s.
        long down = SystemClock.uptimeMillis();
        listener.onTouch(row, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Linear steps from start to end; for 300 to 20, step 1 is at x = 300 + (-280) * 1 / 5
            // = 244, and step 5 lands exactly on the end point.
            float x = x0 + (x1 - x0) * i / 5, y = y0 + (y1 - y0) * i / 5;
            // The fifth step is the ACTION_UP, at the end point.
            int action = i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            listener.onTouch(row, MotionEvent.obtain(down, down + i * stepMs, action, x, y, 0));
        }
    }

    @Test
    public void tellsSwipesApartFromEachOtherAndFromATap() {
        // Three fast swipes of 280 px in 50 ms, each with a 10 px drift on the other axis: right
        // to left, left to right, bottom to top.
        touch(300, 100, 20, 110, 10);
        touch(20, 100, 300, 90, 10);
        touch(100, 300, 110, 20, 10);
        assertEquals("left right up ", calls.toString());
        assertEquals(row, listener.getView());

        // Clears the log so the next assertion sees only the last two gestures.
        calls.setLength(0);
        // A down and up with no movement should count as a tap.
        touch(100, 100, 100, 100, 10);
        // A drag too slow to be a fling is neither a swipe nor a tap.
        touch(20, 100, 300, 100, 2000);
        // Only the tap is logged; the slow drag adds nothing.
        assertEquals("click ", calls.toString());
    }
}
