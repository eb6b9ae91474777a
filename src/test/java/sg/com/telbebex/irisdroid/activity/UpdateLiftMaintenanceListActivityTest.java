/*
 * Opens the lift maintenance list from the updates menu and waits for two unavailable lifts to
 * arrive from the stub server, with the matching status line. It then taps the first row with call
 * permission granted and expects a direct call intent to that lift's contact number.
 */
package sg.com.telbebex.irisdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;

@RunWith(RobolectricTestRunner.class)
public class UpdateLiftMaintenanceListActivityTest {

    @Test
    public void unavailableLiftsAreListedAndATapCallsTheirContact() throws Exception {
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.updates_train_lift_maintenance);
        Activity activity = Robolectric.buildActivity(UpdateLiftMaintenanceListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);

        // The status text is read only once the list has filled, so both come from the same reply.
        UpdatesJobs.await(() -> list.getCount() == 2);
        assertEquals("All lifts are working as usual except:",
                ((TextView) activity.findViewById(R.id.lift_maintenance_status_text_view)).getText().toString());

        // The grant comes before the tap, because the call intent is checked straight after the
        // click.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1800 336 8900", call.getDataString());
    }
}
