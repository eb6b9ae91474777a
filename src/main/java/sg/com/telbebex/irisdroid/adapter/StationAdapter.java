/*
 * Binds Station models to rows with a line-coloured code badge and a description, and filters them
 * by description text. It uses two lists: itemList is shown and read by getCount, getItem and
 * getView, while allItemList is searched by the filter. publishResults swaps itemList for the list
 * of matches. ArrayAdapter already implements Filterable, so getFilter here replaces its built-in
 * filter with this one.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Station;

public class StationAdapter extends ArrayAdapter<Station> {
    private List<Station> itemList;
    private LayoutInflater inflater;

    //For filtering
    private List<Station> allItemList;

    public StationAdapter(Context context, int resource, List<Station> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.allItemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.station_item, parent, false);
        }
        //Get the model
        Station station = itemList.get(position);
        //Set the station code
        TextView code = (TextView) convertView.findViewById(R.id.station_item_code);
        code.setText(station.getCodeNumber());
        //Set the color
        if (station.getLine().contains("NE")) {
            code.setBackgroundColor(IrisApp.getColorNE());
        }
        else if (station.getLine().contains("NS")) {
            code.setBackgroundColor(IrisApp.getColorNS());
        }
        else if (station.getLine().contains("DT")) {
            code.setBackgroundColor(IrisApp.getColorDT());
        }
        else {
            code.setBackgroundColor(IrisApp.getColorLRT());
        }

        //Set the description
        TextView description = (TextView) convertView.findViewById(R.id.station_item_description);
        description.setText(station.getDescription());

        return convertView;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Reads itemList so that the count follows filtering and setItemList, not the list held by the
     * superclass.
     */
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Station getItem(int position) {
        return itemList.get(position);
    }

    public List<Station> getItemList() { return itemList; }

    public List<Station> getAllItemList() {
        return allItemList;
    }

    /**
     * Resets the filter source as well, so any active filter is dropped. No change notification is
     * sent here.
     */
    public void setItemList(List<Station> itemList) {
        this.allItemList = itemList;
        this.itemList = itemList;
    }

    /**
     * Changes only the list searched by later filter calls.
     */
    public void setAllItemList(List<Station> allItemList) {
        this.allItemList = allItemList;
    }

    private Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null results.values, from a null constraint, leaves the rows untouched. Zero matches
            // invalidate the data set; otherwise a change is reported.
            if (results != null && results.values != null) {
                itemList = (List<Station>) results.values;
                if (itemList.size() > 0)    notifyDataSetChanged();
                else                        notifyDataSetInvalidated();
            }
        }

        // Runs off the UI thread, and a null allItemList also yields null values. The match is a
        // lower-cased substring test on the description, so "bay" keeps both "North Bay" and
        // "Bayside".
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<Station> filteredItems = new ArrayList<>();

            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    int count = allItemList.size();

                    for (int i = 0; i < count; i++) {
                        Station station = allItemList.get(i);
                        if (station.getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredItems.add(station);
                        }
                    }
                } else {
                    // Empty text returns the source list object itself rather than a copy.
                    filteredItems = (ArrayList<Station>) allItemList;
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }
    };
}
