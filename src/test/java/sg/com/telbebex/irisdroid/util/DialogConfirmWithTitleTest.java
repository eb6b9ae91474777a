/*
 * Shows the confirm dialog over a host activity that implements its click listener, then checks
 * the title, message and yes label. Both buttons must reach the host, in the order clicked.
 */
package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.R;

/** The retry dialog of the entry screen: its texts, and each button reaching its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogConfirmWithTitleTest {

    /**
     * Records clicks by appending to a string that starts empty, so the final value shows both
     * which buttons fired and their order.
     */
    public static class HostActivity extends Activity implements DialogConfirmWithTitle.OnDialogClickListener {
        String clicked = "";
        @Override public void onNoClick() { clicked += "no"; }
        @Override public void onYesClick() { clicked += "yes"; }
    }

    @Test
    public void showsTextsAndReportsEachButton() {
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        // The fourth argument is the no label and the fifth the yes label, as the "Retry" check on
        // the yes button shows.
        DialogConfirmWithTitle dialog = new DialogConfirmWithTitle(host, "Error", "No network", "Cancel", "Retry");
        dialog.show();

        assertEquals("Error", ((TextView) dialog.findViewById(R.id.dialog_confirm_title)).getText().toString());
        assertEquals("No network", ((TextView) dialog.findViewById(R.id.dialog_confirm_text)).getText().toString());
        Button retry = dialog.findViewById(R.id.dialog_confirm_yes_button);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        assertEquals("yes", host.clicked);
        ((Button) dialog.findViewById(R.id.dialog_confirm_no_button)).performClick();
        // "yesno" proves the no button reached onNoClick after the earlier yes click, and neither
        // button fired twice.
        assertEquals("yesno", host.clicked);
    }
}
