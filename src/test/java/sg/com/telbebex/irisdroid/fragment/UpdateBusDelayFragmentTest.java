/*
 * Checks the bus delay list of the update detail screen as the displayed group titles change. By
 * default groups are roads with the most recent first, and spinner choice 1 reverses that order.
 * Typing a service number leaves one group titled by that number. A number with no delays empties
 * the list and shows the empty text. Each change is awaited rather than asserted at once.
 */
package sg.com.telbebex.irisdroid.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.UpdatesJobs;
import sg.com.telbebex.irisdroid.activity.UpdateDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateBusDelayFragmentTest {

    @Test
    public void busDelaysAreGroupedSortedAndSearchedByService() throws Exception {
        Intent intent = UpdatesJobs.tap(UpdatesJobs.openUpdates(), R.id.updates_bus_delay);
        UpdateDetailActivity detail = Robolectric.buildActivity(UpdateDetailActivity.class, intent).setup().get();
        // The titles checked below are read from this list's rows on screen.
        RecyclerView list = detail.findViewById(R.id.update_bus_delay);

        // All delays, one group per road, the most recent first.
        UpdatesJobs.await(() -> titles(list).equals(Arrays.asList("Orchard Rd", "North Bridge Rd")));

        ((Spinner) detail.findViewById(R.id.updates_spinner)).setSelection(1);
        // Spinner choice 1 is expected to reverse the road order shown by default.
        UpdatesJobs.await(() -> titles(list).equals(Arrays.asList("North Bridge Rd", "Orchard Rd")));

        EditText search = detail.findViewById(R.id.updates_bus_search_edittext);
        search.setText("14");
        // While searching, the group title shows the service number, "14", not a road name.
        UpdatesJobs.await(() -> titles(list).equals(Collections.singletonList("14")));

        search.setText("36");
        // No delay matches service 36, so the list must drop to zero items.
        UpdatesJobs.await(() -> list.getAdapter().getItemCount() == 0);
        TextView empty = detail.findViewById(R.id.update_bus_delay_empty_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("There are no bus delays.", empty.getText().toString());
    }

    /**
     * Reads only rows currently attached to the RecyclerView, in screen order; rows without a
     * title view, such as detail rows, are skipped. So the result lists group titles, not every
     * item.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.update_bus_diversion_road_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }
}
