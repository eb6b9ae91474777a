/*
 * Drives push handling end to end under Robolectric, against the stub server started before the
 * menu is built. A first push becomes a notification whose pending intent targets the alert
 * screen. After the menu has gone through pause and resume, a second push starts the alert screen
 * directly. That started intent is used to build the alert activity, whose latest dialog must
 * carry the alert title and the pushed text. A click on its dismiss button must leave the activity
 * finishing.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sg.com.telbebex.irisdroid.AppSteps;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PopNotificationActivityTest {

    /**
     * Robolectric's application for this test, used both to send the push broadcasts and to look
     * up the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push message as Google's push service would. */
    private void push(String message) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // Broadcast delivery runs on the main looper, so idling it lets the receiver act before
        // push returns; without it, no notification or started activity would exist yet when the
        // test checks for one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A push message posts a notification that opens the alert; once the menu has paused (the user
     * went to another screen and back) it opens the alert at once, and OK closes it.
     */
    @Test
    public void pushMessageOpensTheAlertAndOkClosesIt() throws Exception {
        StubServer.start();
        ActivityController<MenuDrawerActivity> menu = Robolectric.buildActivity(MenuDrawerActivity.class).setup();
        push("NEL: no train service between HarbourFront and Dhoby Ghaut");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unwraps the first posted notification's pending intent to the intent it would fire;
        // get(0) needs the first push to have posted at least one notification.
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PopNotificationActivity.class.getName(), opens.getComponent().getClassName());

        // The pause and resume cycle is the precondition for the second push opening the alert
        // directly instead of only posting a notification.
        menu.pause().resume();
        push("NSL: trains run every 10 minutes");
        Intent started = AppSteps.nextStarted(menu.get());
        assertEquals(PopNotificationActivity.class.getName(), started.getComponent().getClassName());
        PopNotificationActivity activity = Robolectric.buildActivity(PopNotificationActivity.class, started).setup().get();
        // The title and text are read from the most recently created dialog, so no other dialog
        // may be created between the alert's setup and this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Train Service Alert", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("NSL: trains run every 10 minutes", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());

        dialog.findViewById(R.id.dialog_dismiss_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
