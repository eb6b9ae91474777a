/*
 * Lists bus services to pick from, filtered by service number as the user types. allItemList keeps
 * the full list and itemList the visible rows. The Filter builds matches from allItemList, and
 * publishResults installs them in itemList, which getCount, getItem and getView all read. When
 * towardVisible is set, each row also shows the service's destination stop.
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
import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BookmarkServiceSelectionAdapter extends ArrayAdapter<BusService> {

    private List<BusService> itemList;
    private List<BusService> allItemList;
    private LayoutInflater inflater;
    private boolean towardVisible;

    public BookmarkServiceSelectionAdapter(Context context, int resource, List<BusService> itemList, boolean towardVisible) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.allItemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.towardVisible = towardVisible;
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    /**
     * Reading from itemList keeps positions aligned with the filtered rows, whereas ArrayAdapter's
     * own list still holds the list given to the constructor.
     */
    @Override
    public BusService getItem(int position) {
        return this.itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        convertView = (convertView == null) ?
                inflater.inflate(R.layout.bookmark_edit_service_selection_item, parent, false) : convertView;

        BusService item = itemList.get(position);

        TextView textLabel = (TextView) convertView.findViewById(R.id.bookmark_edit_service_item_serviceNo);
        textLabel.setText(item.getServiceNo());

        // The towards label is touched only when towardVisible is true; otherwise it keeps the
        // visibility it already had from the layout or a recycled row.
        if (towardVisible) {
            TextView towardLabel = (TextView) convertView.findViewById(R.id.bookmark_edit_service_item_towards);
            towardLabel.setVisibility(View.VISIBLE);
            // For example, a service whose getToBusStop returns "Boon Lay Int" shows "to Boon Lay
            // Int".
            towardLabel.setText("to " + item.getToBusStop());
        }

        return convertView;
    }

    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults != null) {
                // Non-null values replace the visible rows even when empty, and
                // filterResults.count is not read here.
                itemList = (filterResults.values != null) ? (List<BusService>) filterResults.values : allItemList;

                if (itemList.size() > 0) { notifyDataSetChanged(); }
                else { notifyDataSetInvalidated(); }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<BusService> searchResults = new ArrayList<>();

            // A null query or source gives null values, and publishResults then falls back to the
            // full list.
            if (charSequence != null && allItemList != null) {
                if (!charSequence.toString().isEmpty()) {
                    int count = allItemList.size();
                    for(int i = 0; i < count; i++){
                        BusService nextService = allItemList.get(i);
                        // The match is a case-insensitive substring test on the service number
                        // only, so the query "7" keeps "7", "70" and "167".
                        if (nextService.getServiceNo().toLowerCase(Locale.ENGLISH).contains(charSequence.toString().toLowerCase(Locale.ENGLISH))) {
                            searchResults.add(nextService);
                        }
                    }
                }
                else {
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

    public List<BusService> getItemList() {
        return itemList;
    }

    /**
     * Replaces both lists, so the next filter pass searches the new set.
     */
    public void setItemList(List<BusService> itemList) {
        this.itemList = itemList;
        this.allItemList = itemList;
    }
}
