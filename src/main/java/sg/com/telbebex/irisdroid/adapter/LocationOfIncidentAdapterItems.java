/*
 * Backs a dropdown of location strings, with one string per row in the dropdown item layout. The
 * constructor inserts an empty string at index 0, so the first row is blank and every real entry
 * sits one position later. findItemIndex maps a string back to its row.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;

public class LocationOfIncidentAdapterItems extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;

    public LocationOfIncidentAdapterItems(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        // This changes the caller's own list, which also gains the blank first entry.
        this.items.add(0, "");
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so there are no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View layout = inflater.inflate(R.layout.location_of_incident_dropdown_item, null);

        // Set the text
        TextView txtView = (TextView) layout.findViewById(R.id.location_of_incident_dropdown_item_text);
        txtView.setText(getItem(position).toString());

        return layout;
    }

    public void setItems(ArrayList<String> items) {
        // The replacement list gets no blank entry and no notification.
        this.items = items;
    }

    /**
     * Returns the first exact, case-sensitive match, or -1. After construction, "" finds the blank
     * row at 0.
     */
    public int findItemIndex(String key) {
        for (int i=0; i<items.size(); i++) {
            if (getItem(i).toString().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
