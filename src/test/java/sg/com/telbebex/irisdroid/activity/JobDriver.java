package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.stubserver.StubServer;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;

/** Drives the feedback screens as a user would, against the stub server. */
final class JobDriver {

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private JobDriver() {
    }

    /**
     * Opens Contact Us from the menu, as the user does, once the menu has synced the bus-service and
     * station tables, and taps Bus or Train on it.
     */
    static ContactUsNatureOfFeedbackActivity openContactUs(boolean isBus) throws Exception {
        StubServer.start();
        MenuDrawerActivity menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup().get();
        // Contact Us reads the bus-service and station tables, so both must be filled before it
        // opens.
        waitFor(() -> !DatabaseUtil.getBusServiceRecordSBSTDatabase(menu).isEmpty()
                && !DatabaseUtil.getStationRecordDatabase(menu).isEmpty());
        // Item 9 must open the fragment tagged "Contact_Us", which is looked up below.
        menu.onMenuSelected(9, true);
        idle();
        // getNextStartedActivity removes each entry, so this loop drains earlier starts and next()
        // sees only the feedback screen.
        while (shadowOf(menu).getNextStartedActivity() != null) {
            // screens the menu opened before, such as permission prompts
        }
        Fragment contactUs = menu.getSupportFragmentManager().findFragmentByTag("Contact_Us");
        contactUs.getView().findViewById(isBus ? R.id.bus_layout : R.id.mrt_layout).performClick();
        return next(menu, ContactUsNatureOfFeedbackActivity.class);
    }

    static void waitFor(BooleanSupplier condition) {
        AppSteps.waitFor(condition);
    }

    /** The screen that from opened, started as Android would start it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // A start can come after background work, so the test waits until one is queued before
        // taking it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a child screen, lets act work on it, and hands its result back to from. */
    static <T extends Activity> void pick(Activity from, View opener, Class<T> type, java.util.function.Consumer<T> act) {
        opener.performClick();
        // Peeked before next() removes it, because receiveResult must be given the same request
        // intent to match its request code.
        Intent request = shadowOf(from).peekNextStartedActivity();
        T child = next(from, type);
        act.accept(child);
        // The child must have set a result, or nothing would be handed back to the form.
        assertNotNull(shadowOf(child).getResultIntent());
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms, so delayed posts due within that time also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drags the slider's handle from its left end to its right end. */
    static void slide(View slider) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // The drag starts 5 px from the left edge, and the move and release happen at the full
        // width, 10 ms apart, at half the view's height.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
    }
}
