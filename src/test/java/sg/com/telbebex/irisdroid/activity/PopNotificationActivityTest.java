package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;

@RunWith(RobolectricTestRunner.class)
public class PopNotificationActivityTest {

    /** The alert shows the message IrisApp holds, and OK closes it with its screen. */
    @Test
    public void showsTheHeldMessageAndClosesOnOk() {
        IrisApp.setNotificationMessage("NSL: trains run every 10 minutes");
        PopNotificationActivity activity = Robolectric.buildActivity(PopNotificationActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Train Service Alert", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("NSL: trains run every 10 minutes", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());

        dialog.findViewById(R.id.dialog_dismiss_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
