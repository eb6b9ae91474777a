/*
 * Shows a list of stations that can be narrowed by typed text. allItemList keeps the full list and
 * itemList the rows on screen; getView and getCount read only itemList. The filter matches the
 * text against allItemList and publishResults stores the outcome in itemList, then tells the list
 * to redraw. setItemList resets both lists, while setAllItemList changes only the source list that
 * later filtering reads.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Station;

public class UpdateStationSelectionAdapter extends ArrayAdapter<Station> {


    private LayoutInflater inflater;
    private List<Station> itemList;
    private List<Station> allItemList;

    public UpdateStationSelectionAdapter(@NonNull Context context, int resource, @NonNull List<Station> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        // Both fields start as the same list, so shown and full stay identical until a filter
        // result or a setter replaces one of them.
        this.allItemList = itemList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.update_station_selection_item, parent, false);
        }

        Station station = itemList.get(position);
        TextView stationNameTextView = convertView.findViewById(R.id.update_station_selection_item_description);
        stationNameTextView.setText(station.getDescription());

        return convertView;
    }


    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {

                // With a null constraint performFiltering leaves values unset, so the full list is
                // shown here instead.
                itemList = results.values != null ? (List<Station>) results.values : allItemList;
                // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            List<Station> filteredList = new ArrayList<>();

            // When the constraint is null, values stays unset and count stays 0, and
            // publishResults then falls back to allItemList.
            if (constraint != null && allItemList != null) {


                if (!constraint.toString().isEmpty()) {
                    int size = allItemList.size();
                    for (int i = 0; i < size; i++) {
                        Station item = allItemList.get(i);
                        // Both sides are lower-cased, so the match is a case-insensitive substring
                        // test: typing "kio" matches a description "Ang Mo Kio".
                        if (item.getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                } else {

                    // An empty constraint returns the full list itself, not a copy. The cast
                    // requires allItemList to be an ArrayList at runtime; any other List type
                    // throws ClassCastException.
                    filteredList = (ArrayList<Station>) allItemList;

                }
                results.values = filteredList;
                results.count = filteredList.size();
            }

            return results;
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call, and it shares itemList and
        // allItemList with the adapter.
        return filter;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    public List<Station> getItemList() {
        return itemList;
    }

    public List<Station> getAllItemList() {
        return allItemList;
    }

    public void setItemList(List<Station> itemList) {
        this.allItemList = itemList;
        this.itemList = itemList;
    }

    public void setAllItemList(List<Station> itemList) {
        this.allItemList = itemList;
    }
}
