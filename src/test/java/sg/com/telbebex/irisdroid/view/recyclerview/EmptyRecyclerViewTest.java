/*
 * Checks that EmptyRecyclerView shows the view passed to setEmptyView only while the adapter has
 * no items. It tests three moments: when the empty view is set with no adapter, when an adapter
 * with an item is set, and after the adapter empties and notifies.
 */
package sg.com.telbebex.irisdroid.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The empty text shows while the list has nothing to show, and follows the adapter's changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyRecyclerViewTest {

    /**
     * A minimal adapter whose item count follows the public items list; its holders bind nothing,
     * because only the count matters here.
     */
    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();
        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
        @Override public int getItemCount() { return items.size(); }
    }

    @Test
    public void showsTheEmptyViewOnlyWithoutItems() {
        Context context = RuntimeEnvironment.getApplication();
        EmptyRecyclerView list = new EmptyRecyclerView(context);
        View empty = new View(context);
        // Starting GONE proves the next assertion's VISIBLE comes from setEmptyView itself.
        empty.setVisibility(View.GONE);

        list.setEmptyView(empty);
        // With no adapter set, the list counts as empty.
        assertEquals(View.VISIBLE, empty.getVisibility());

        Adapter adapter = new Adapter();
        // The item is added before setAdapter, so setting the adapter alone must hide the empty
        // view.
        adapter.items.add("delay");
        list.setAdapter(adapter);
        assertEquals(View.GONE, empty.getVisibility());

        // Clearing the list has no effect by itself; the empty view shows again only once
        // notifyDataSetChanged tells the list's observer.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
