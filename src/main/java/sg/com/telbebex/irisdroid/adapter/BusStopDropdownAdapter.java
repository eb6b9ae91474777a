package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

/**
 * Dropdown of bus stops, each shown as its code and description.
 */
public class BusStopDropdownAdapter extends BaseAdapter {

    private List<BusStop> items;
    private LayoutInflater inflater;

    public BusStopDropdownAdapter(Context context, List<BusStop> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.bus_stop_dropdown_item, viewGroup, false);
        }
        BusStop busStop = items.get(index);
        TextView dropdownTextView = view.findViewById(R.id.bus_stop_dropdown_item_text);
        dropdownTextView.setText(busStop.getCode() + " - " + busStop.getDescription());
        return view;
    }

    public void setItems(List<BusStop> items) {
        this.items = items;
    }

    /**
     * Returns the index of the first stop with the same code, or -1 if there is none.
     */
    public int findItemIndex(BusStop busStop) {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getCode().equals(busStop.getCode())) {
                return index;
            }
        }
        return -1;
    }
}
