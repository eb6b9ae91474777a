/*
 * Wraps the prefix adapter in AnyDropdownAdapterMaster and checks the index shift. The master adds
 * a row at position 0 that shows the please-select text in both the closed and the dropdown view
 * and returns a null item, and every wrapped row moves down by one. It also checks that a change
 * notified on the wrapped adapter reaches the master's observers once and updates its count.
 */
package sg.com.telbebex.irisdroid.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.DataSetObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import sg.com.telbebex.irisdroid.R;

/** The bus registration prefix dropdown: a "please select" row in front of the prefixes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnyDropdownAdapterMasterTest {

    @Test
    public void putsTheNothingChosenRowBeforeTheWrappedRows() {
        Context context = RuntimeEnvironment.getApplication();
        // A mutable list, so a prefix can be added later through the same list the adapter was
        // given.
        ArrayList<String> prefixes = new ArrayList<>(Arrays.asList("SBS", "SMB"));
        PrefixBusRegDropdownAdapterItems prefixAdapter = new PrefixBusRegDropdownAdapterItems(context, prefixes);
        AnyDropdownAdapterMaster master = new AnyDropdownAdapterMaster(prefixAdapter,
                R.layout.dropdown_item_please_select, R.layout.dropdown_item, context);
        FrameLayout parent = new FrameLayout(context);

        // The prefix adapter holds a blank first entry of its own, so "SBS" is its row 1.
        assertEquals(4, master.getCount());
        assertNull(master.getItem(0));
        assertEquals("SBS", master.getItem(2));
        assertEquals(context.getString(R.string.dropdown_please_select),
                ((TextView) master.getView(0, null, parent).findViewById(R.id.dropdown_item_text)).getText().toString());
        assertEquals(context.getString(R.string.dropdown_please_select),
                ((TextView) master.getDropDownView(0, null, parent).findViewById(R.id.dropdown_item_text)).getText().toString());
        // Wrapped rows use the prefix layout's text view id, not the please-select layout's.
        assertEquals("SMB",
                ((TextView) master.getView(3, null, parent).findViewById(R.id.prefix_dropdown_item_text)).getText().toString());
        // Selecting by the wrapped adapter's index goes one row further down.
        assertEquals("SMB", master.getItem(prefixAdapter.findItemIndex("SMB") + 1));

        // A one-element array, so the anonymous observer can increment it.
        int[] changes = {0};
        master.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        // Only the wrapped adapter is notified, so the master must forward the change: one
        // onChanged call and a count of 5.
        prefixes.add("TIB");
        prefixAdapter.notifyDataSetChanged();
        assertEquals(1, changes[0]);
        assertEquals(5, master.getCount());
    }
}
