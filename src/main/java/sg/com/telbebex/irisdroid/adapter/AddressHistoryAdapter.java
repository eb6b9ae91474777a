/*
 * Shows past address strings and narrows them as the user types. allItemList holds the full source
 * and itemList holds the rows shown, which getCount and getView read. The Filter builds a matching
 * subset from allItemList, and publishResults swaps that subset into itemList. setItemList resets
 * both lists, while setAllItemList replaces only the source, so the next filter pass searches the
 * new source while the current rows stay as they are.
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
import java.util.Locale;

import sg.com.telbebex.irisdroid.R;

public class AddressHistoryAdapter extends ArrayAdapter<String> {

    private List<String> itemList;
    private List<String> allItemList;
    private LayoutInflater inflater;

    public AddressHistoryAdapter(Context context, int resource, List<String> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.allItemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = (convertView == null) ?
                inflater.inflate(R.layout.address_history_item, parent, false) : convertView;

        String item = itemList.get(position);

        TextView textLabel = (TextView) convertView.findViewById(R.id.address_history_item_label);
        textLabel.setText(item);

        return convertView;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so itemList is reassigned only on the UI thread.
     */
    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            if (filterResults != null && filterResults.values != null) {
                itemList = (List<String>) filterResults.values;

                // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged,
                // telling the attached view the data set is no longer valid.
                if (itemList.size() > 0) { notifyDataSetChanged(); }
                else { notifyDataSetInvalidated(); }
            }
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            List<String> searchResults = new ArrayList<>();

            // A null query or a null source list gives results with null values, which
            // publishResults ignores.
            if (charSequence != null && allItemList != null) {
                if (!charSequence.toString().isEmpty()) {
                    int count = allItemList.size();
                    for(int i = 0; i < count; i++){
                        String item = allItemList.get(i);
                        // Matching is a case-insensitive substring test using English lowercasing,
                        // so results do not depend on the device locale; for example, the query
                        // "Kio" keeps "Ang Mo Kio Ave 3".
                        if (item.toLowerCase(Locale.ENGLISH).contains(charSequence.toString().toLowerCase(Locale.ENGLISH))) {
                            searchResults.add(item);
                        }
                    }
                }
                else {
                    // An empty query shows every entry by handing back allItemList itself rather
                    // than a copy.
                    searchResults = allItemList;
                }

                filterResults.values = (ArrayList) searchResults;
                filterResults.count = searchResults.size();
            }
            return filterResults;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
        this.allItemList = itemList;
    }

    public void setAllItemList(List<String> allItemList) {
        this.allItemList = allItemList;
    }
}
