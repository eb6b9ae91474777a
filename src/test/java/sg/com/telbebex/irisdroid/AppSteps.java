package sg.com.telbebex.irisdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: steps the main looper while the stub server answers on other threads, grants
 * permissions as a user tapping Allow would, and starts the activity an activity asked for.
 */
public final class AppSteps {

    /**
     * The last request answered. Robolectric keeps returning the most recent request, so this is
     * what tells an answered request from a new one.
     */
    private static ShadowActivity.PermissionsRequest handled;

    private AppSteps() {
    }

    /** Steps the main looper (its clock too) until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Measured in real time, because the looper's clock moves only when stepped.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /**
     * Lets 20 ms pass, on the main looper's clock as in real time, so that the time-outs of the
     * libraries that read the looper's clock stay in step with the server's replies.
     */
    public static void step() {
        try {
            // The real sleep lets server threads reply. The idle then runs the main-looper tasks
            // due within the same 20 ms.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Fetches a page that the app loads or links to (with Jsoup, as the app reads pages); fails unless 200. Returns its text. */
    public static String page(String url) throws IOException {
        Connection.Response reply = Jsoup.connect(url).ignoreHttpErrors(true).execute();
        if (reply.statusCode() != 200) {
            throw new AssertionError(url + " answered " + reply.statusCode());
        }
        return reply.parse().text();
    }

    /** The permission request the activity made and nobody answered yet, or null. */
    public static ShadowActivity.PermissionsRequest pendingPermission(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Compared by reference, so a new request counts as pending even when it asks for the same
        // permissions.
        return request == handled ? null : request;
    }

    /** Answers the pending permission request with Allow; false when none is pending. */
    public static boolean grantPending(Activity activity) {
        ShadowActivity.PermissionsRequest request = pendingPermission(activity);
        if (request == null) {
            return false;
        }
        handled = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        return true;
    }

    /** The next screen this activity started, leaving out the permission prompts; or null. */
    public static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            // Each call consumes the intent it returns, so a skipped prompt is gone for later
            // callers too.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Steps until the activity starts a screen, and returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The array lets the lambda hand back the intent it consumed.
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    /** Creates, starts and resumes the activity that this one started, or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity activity) throws ClassNotFoundException {
        Intent intent = nextStarted(activity);
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
