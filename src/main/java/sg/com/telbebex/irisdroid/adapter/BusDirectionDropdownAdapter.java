/*
 * Supplies the entries of a bus-direction dropdown from a list of BusService objects, showing each
 * service's direction text. findItemIndex finds the entry for a given service number and
 * direction, for example to preselect it.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BusDirectionDropdownAdapter extends BaseAdapter {

    private Context context;
    private List<BusService> items;
    private LayoutInflater inflater;


    public BusDirectionDropdownAdapter(Context context, List<BusService> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * Every entry reports id 0, so ids cannot tell entries apart.
     */
    public long getItemId(int index) {
        return 0;
    }

    public View getView(int index, View view, ViewGroup viewGroup) {
        // Inflates a new view on every call and ignores the recycled view passed in.
        View convertedView = inflater.inflate(R.layout.bus_direction_dropdown_item, null);

        TextView dropdownTextView = (TextView) convertedView.findViewById(R.id.bus_direction_dropdown_item_text);

        if (index < items.size()) {
            // A service with an empty service number is shown as a blank entry.
            if (!items.get(index).getServiceNo().equals("")) {
                dropdownTextView.setText(items.get(index).getDirectionText());
            }
            else {
                dropdownTextView.setText("");
            }
        }

        return convertedView;
    }

    /**
     * Only replaces the list; the dropdown reflects it after the adapter is notified.
     */
    public void setItems(List<BusService> items) {
        this.items = items;
    }

    public List<BusService> getItems() {
        return this.items;
    }

    /**
     * Returns the first entry matching both fields, or -1. For example, items ("10","1") and
     * ("10","2") searched with ("10","2") give 1.
     */
    public int findItemIndex(String serviceNo, String direction) {
        for (int index = 0; index < this.items.size(); index++) {
            if (this.items.get(index).getServiceNo().equals(serviceNo)
                    && this.items.get(index).getDirection().equals(direction)) {
                return index;
            }
        }

        return -1;
    }
}
