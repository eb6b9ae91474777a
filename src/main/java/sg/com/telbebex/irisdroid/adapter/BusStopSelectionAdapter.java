/*
 * Shows bus stops as rows of "code - description" with the road beneath, and narrows them by a
 * search on the stop code. Two list references are kept: allItemList is the full set the filter
 * searches, and itemList is what getCount, getItem and getView read. The filter builds a subset on
 * its worker thread, and publishResults swaps that subset into itemList. setItemList points both
 * references at one new list.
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

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class BusStopSelectionAdapter extends ArrayAdapter<BusStop> {

    private LayoutInflater inflater;
    /**
     * Starts as the same list object as allItemList, and differs only after a non-empty query
     * publishes a new subset.
     */
    private List<BusStop> itemList = null;
    private List<BusStop> allItemList = null;

    public BusStopSelectionAdapter(Context context, int textViewResourceId,
                                   List<BusStop> items) {
        super(context, textViewResourceId, items);
        this.itemList = items;
        this.allItemList = items;
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View view = convertView;
        // A recycled row already has the item layout, so the layout is inflated only when no view
        // is offered.
        if (convertView == null) {
            view = inflater.inflate(
                    R.layout.bookmark_edit_stop_selection_item, parent, false);
        }
        // Reads from the filtered list rather than the superclass's storage, so positions agree
        // with getCount.
        BusStop item = itemList.get(position);

        String codeDesc = item.getCode() + " - " + item.getDescription();
        TextView codeTextView = (TextView) view
                .findViewById(R.id.bookmark_edit_stop_item_label_code);
        codeTextView.setText(codeDesc);

        TextView roadTextView = (TextView) view
                .findViewById(R.id.bookmark_edit_stop_item_label_road);
        roadTextView.setText(item.getRoad());

        return view;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread, so
     * itemList is only replaced on the UI thread.
     */
    private Filter filter = new Filter() {
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // A null constraint leaves results.values null, so the displayed list is kept
            // unchanged.
            if (results != null && results.values != null) {
                itemList = (List<BusStop>) results.values;
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<BusStop> filterList = new ArrayList<BusStop>();
            if (constraint != null && allItemList != null) {
                // Match is a case-insensitive substring on the code, so the query "01" keeps a
                // stop coded "01012" but drops one coded "10009".
                if (!constraint.toString().isEmpty()) {
                    int allItemListSize = allItemList.size();
                    for (int i = 0; i < allItemListSize; i++) {
                        BusStop busStop = allItemList.get(i);

                        if (busStop.getCode().toLowerCase()
                                .contains(constraint.toString().toLowerCase())) {
                            filterList.add(busStop);
                        }
                    }
                } else {
                    // An empty query returns the full list object itself, so itemList and
                    // allItemList become the same reference again.
                    filterList = (ArrayList<BusStop>) allItemList;
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;

        }
    };

    public int getCount() {
        return itemList.size();
    }

    public BusStop getItem(int position) {
        return itemList.get(position);
    }

    public List<BusStop> getItemList() {
        return itemList;
    }

    /**
     * Resets both display and search to the new list and cancels any narrowing in effect. It does
     * not notify observers itself.
     */
    public void setItemList(List<BusStop> from) {
        this.allItemList = from;
        this.itemList = from;
    }
}
