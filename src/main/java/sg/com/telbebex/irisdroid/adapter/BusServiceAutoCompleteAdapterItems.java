/*
 * Adapter for an auto-complete dropdown of bus services. It filters by case-insensitive substring
 * of the service number. On each filter pass it also looks for a service whose number equals the
 * typed text exactly and reports the outcome to an optional listener. performFiltering, which
 * Filter runs off the UI thread, sets the filter's equalItem field. publishResults then reads it
 * on the UI thread, replaces itemList and calls the listener.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BusServiceAutoCompleteAdapterItems extends ArrayAdapter<BusService> {

    private List<BusService> itemList;
    private List<BusService> allItemList;
    private Context context;
    private LayoutInflater inflater;
    private BusServiceAutoCompleteOnChangeListener busServiceAutoCompleteOnChangeListener;

    public BusServiceAutoCompleteAdapterItems(Context context, List<BusService> itemList, BusServiceAutoCompleteOnChangeListener busServiceAutoCompleteOnChangeListener) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, itemList);
        this.context = context;
        this.itemList = itemList;
        allItemList = itemList;
        inflater = LayoutInflater.from(context);

        this.busServiceAutoCompleteOnChangeListener = busServiceAutoCompleteOnChangeListener;
    }

    public List<BusService> getItemList() {
        return itemList;
    }

    public List<BusService> getAllItemList() {
        return allItemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Nullable
    @Override
    public BusService getItem(int position) {

        // An empty list yields null instead of throwing.
        if(itemList.isEmpty()) {
            return null;
        }
        return itemList.get(position);

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {


        @SuppressLint("ViewHolder")
        View row = inflater.inflate(R.layout.contact_us_dropdown_item, null);

        TextView text = row.findViewById(R.id.contactUsDropdownItemText);
        BusService item = itemList.get(position);
        text.setText(item.getServiceNo());

        return row;
    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The service number is the text placed in the input field when a suggestion is
            // picked.
            return ((BusService)resultValue).getServiceNo();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.values != null) {
                itemList = (List<BusService>) results.values;
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            } else {
                // A null result clears the shown list without notifying the view.
                itemList = new ArrayList<>();
            }

            // The listener is called after every filter pass, including passes with an empty
            // constraint.
            if(busServiceAutoCompleteOnChangeListener != null) {
                if (equalItem != null) {
                    busServiceAutoCompleteOnChangeListener.onHasMatchingItem(equalItem);
                } else {
                    busServiceAutoCompleteOnChangeListener.onNoResult();
                }
            }
        }

        // Set during performFiltering and read in the publishResults that follows it.
        BusService equalItem;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<BusService> filterList = new ArrayList<>();
            // Reset on each pass so that a match from earlier input is not reported again.
            equalItem = null;
            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    int size = allItemList.size();
                    for(int i = 0; i < size; i++){
                        BusService item = allItemList.get(i);
                        if (item.getServiceNo().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                            filterList.add(item);
                        }
                        // If several services equal the input, the last one in allItemList is
                        // kept; "7a" equals "7A".
                        if (item.getServiceNo().toLowerCase(Locale.ENGLISH).equals(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                            equalItem = item;
                        }
                    }
                } else {
                    // An empty constraint shows the whole list, and equalItem stays null, so the
                    // listener receives onNoResult.
                    filterList = (ArrayList<BusService>) allItemList;
                }

                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }
    };

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Both callbacks run from publishResults, on the UI thread.
     */
    public interface BusServiceAutoCompleteOnChangeListener {

        void onNoResult();

        void onHasMatchingItem(BusService equalItem);
    }
}
