/*
 * Keeps an optional empty view's visibility in step with the adapter. setAdapter moves one data
 * observer from the old adapter to the new one. A full change, inserted rows, removed rows, a new
 * adapter or a new empty view each call updateEmptyView, which shows the view when there is no
 * adapter or it has zero items.
 */
package sg.com.telbebex.irisdroid.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view while it has no adapter or its adapter has no items, and
 * hides it otherwise. The view is updated whenever the adapter's data changes.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * One observer instance is reused, so unregistering it from the old adapter removes exactly
     * what was registered on it.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Without this the replaced adapter would keep calling back and could still flip the
            // empty view.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // For example, removing the last row drops getItemCount from 1 to 0 and shows the view;
        // inserting one row hides it again.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
