/*
 * Builds the error dialog from DialogUtil, shows it and only then sets its title and message; the
 * texts must still appear. Its dismiss button must close it, and DialogUtil's loading dialog must
 * be a DialogLoading that shows.
 */
package sg.com.telbebex.irisdroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sg.com.telbebex.irisdroid.R;

/** The error dialog of the screens: shown first, texts set after, closed by its button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogWithTitleTest {

    @Test
    public void textsSetAfterShowAndButtonCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The dialog comes from DialogUtil, not from a constructor, so the test covers what that
        // helper hands to screens.
        DialogWithTitle dialog = DialogUtil.dismissDialog(activity);
        dialog.show();
        // Texts are set after show, so the dialog's views must already exist and take updates
        // while showing.
        dialog.setTitleMesage("Error", "Please choose at least 1 day");

        assertEquals("Error", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Please choose at least 1 day",
                ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_dismiss_button).performClick();
        assertFalse(dialog.isShowing());

        // The same activity hosts a second dialog once the first is closed.
        Dialog loading = DialogUtil.loadingDialog(activity);
        loading.show();
        assertTrue(loading instanceof DialogLoading);
        assertTrue(loading.isShowing());
    }
}
