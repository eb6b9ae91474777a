/*
 * Lists bus stops for selection and narrows them by stop code as text is entered. Two lists are
 * kept: allItemList is the full set that the filter searches, and itemList is the current result
 * that getCount, getItem and getView read. The Filter builds the matches in performFiltering.
 * publishResults then swaps itemList and notifies the view.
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

public class BookmarkStopSelectionAdapter extends ArrayAdapter<BusStop> {

    /**
     * Full, unfiltered stops that the filter searches; replaced only by the constructor and
     * setItemList.
     */
    private List<BusStop> allItemList;
    /**
     * Current filtered stops; starts as the same list as allItemList.
     */
    private List<BusStop> itemList;
    private LayoutInflater inflater;

    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Results with null values come from a null query or a missing full list, and they
            // leave the current list unchanged.
            if (filterResults != null && filterResults.values != null) {
                itemList = (List<BusStop>) filterResults.values;
                // An empty match invalidates the data set; a non-empty one reports a normal
                // change.
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }


        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            List<BusStop> filteredItemList = new ArrayList<>();
            if (charSequence != null && allItemList != null) {
                // Case-insensitive substring match on the stop code. For example, query "08"
                // matches codes "08057" and "10089".
                if (!charSequence.toString().isEmpty()) {
                    int count = allItemList.size();
                    for (int i = 0; i < count; i++) {
                        BusStop item = allItemList.get(i);
                        if (item.getCode().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredItemList.add(item);
                        }
                    }
                }
                else {
                    // An empty query yields the full list object itself, so clearing the text
                    // shows every stop again.
                    filteredItemList = (ArrayList<BusStop>) allItemList;
                }
                filterResults.values = filteredItemList;
                filterResults.count = filteredItemList.size();
            }
            return filterResults;
        }
    };

    public BookmarkStopSelectionAdapter(Context context, int resource, List<BusStop> items) {
        super(context, resource, items);
        this.itemList = items;
        this.allItemList = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * Overridden so that a position picked from the filtered rows maps to the filtered stop rather
     * than to ArrayAdapter's own list.
     */
    @Override
    public BusStop getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.bookmark_edit_stop_selection_item, viewGroup, false);
        }

        BusStop item = itemList.get(index);

        TextView codeTextView = view.findViewById(R.id.bookmark_edit_stop_item_label_code);
        codeTextView.setText(item.getCode() + " - " + item.getDescription());

        TextView roadTextView = view.findViewById(R.id.bookmark_edit_stop_item_label_road);
        roadTextView.setText(item.getRoad());

        return view;
    }

    public List<BusStop> getItemList() {
        return itemList;
    }

    /**
     * Resets both lists, which discards any active filter; no change is notified here.
     */
    public void setItemList(List<BusStop> itemList) {
        this.allItemList = itemList;
        this.itemList = itemList;

    }

    /**
     * Always returns the one Filter instance above, so callers of getFilter get the stop-code
     * match instead of ArrayAdapter's default filtering.
     */
    @Override
    public Filter getFilter() {
        return this.filter;
    }
}
