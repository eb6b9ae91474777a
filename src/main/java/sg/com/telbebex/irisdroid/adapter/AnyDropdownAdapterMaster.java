package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Spinner adapter that puts a "nothing chosen" row in front of the rows of another adapter.
 * Position 0 is that row: its item is null, the closed spinner shows it with nothingSelectedLayout
 * and the open list with nothingSelectedDropdownLayout. Position n shows row n - 1 of the wrapped
 * adapter, and a change notified on the wrapped adapter reaches the spinner.
 */
public class AnyDropdownAdapterMaster extends BaseAdapter implements SpinnerAdapter {

    private final BaseAdapter adapter;
    private final int nothingSelectedLayout;
    private final int nothingSelectedDropdownLayout;
    private final LayoutInflater inflater;

    public AnyDropdownAdapterMaster(BaseAdapter adapter, int nothingSelectedLayout,
                                    int nothingSelectedDropdownLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflater.inflate(nothingSelectedLayout, parent, false);
        }
        // A Spinner takes one view type only, so a recycled view may be the "nothing chosen" row:
        // none is handed on.
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return inflater.inflate(nothingSelectedDropdownLayout, parent, false);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
