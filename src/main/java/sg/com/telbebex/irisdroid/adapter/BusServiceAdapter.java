/*
 * List adapter for bus services. Each row shows the service number coloured by operator, a route
 * label, and diversion, delay and timetable icons. The list can be filtered by service number.
 * itemList is what getCount, getItem and getView show, while allItemList is the source the filter
 * searches. The constructor and setItemList point both fields at the same list. The filter
 * computes matches in performFiltering, which Filter runs off the UI thread. publishResults then
 * swaps itemList on the UI thread and notifies the view.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusService;

public class BusServiceAdapter extends ArrayAdapter<BusService> {

    /**
     * The currently shown list, replaced by each non-null filter result.
     */
    private List<BusService> itemList;
    /**
     * The full list searched by the filter; it starts as the same object as itemList.
     */
    private List<BusService> allItemList;
    private LayoutInflater inflater;

    public BusServiceAdapter(Context context, int resourceId, List<BusService> itemList) {
        super(context, resourceId, itemList);

        this.itemList = itemList;
        allItemList = itemList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled row to reuse.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.bus_service_item, parent,false);
        }

        BusService item = itemList.get(position);

        // Set bus service no
        TextView serviceNo = convertView.findViewById(R.id.bus_service_item_serviceNo);
        serviceNo.setText(item.getServiceNo());
        // The text colour comes from IrisApp, chosen by the service's operator.
        serviceNo.setTextColor(IrisApp.getServiceNumberTextColor(item.getOperator()));


        TextView label = convertView.findViewById(R.id.bus_service_item_label);
        // Set route label
        if (item.getFromBusStop() == null || item.getFromBusStop().equals("")) {
            label.setText(item.getToBusStop());
        } else {
            label.setText(item.getFromBusStop() + " - " + item.getToBusStop());
        }
        
        // Set diversion Icon
        ImageView diversionIcon = convertView.findViewById(R.id.diversion_icon);

        if (item.isDiversionIcon()) {
            diversionIcon.setVisibility(View.VISIBLE);
        } else {
            diversionIcon.setVisibility(View.GONE);
        }


        // Set Delay Icon
        ImageView delayIcon = convertView.findViewById(R.id.delay_icon);
        if (item.isDelayIcon()) {
            delayIcon.setVisibility(View.VISIBLE);
        } else {
            delayIcon.setVisibility(View.GONE);
        }

        // Set Schedule Bus Icon
        ImageView timetableBusIcon = convertView.findViewById(R.id.timetable_bus);
        if (item.isOTAIcon()) {
            timetableBusIcon.setVisibility(View.VISIBLE);
        } else {
            // Unlike the diversion and delay icons, which use GONE, this icon uses INVISIBLE and
            // keeps its space.
            timetableBusIcon.setVisibility(View.INVISIBLE);
        }

        // Set Arrow Icon
        ImageView arrowIcon = convertView.findViewById(R.id.arrow_icon_bus);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.arrowicon);
        // Throws NullPointerException if the arrow drawable cannot be loaded.
        Objects.requireNonNull(d);
        // Tints the arrow purple, drawing the colour over the icon's own pixels.
        d.setColorFilter(Color.parseColor("#860d86"), PorterDuff.Mode.SRC_ATOP);
        arrowIcon.setImageDrawable(d);

        return convertView;
    }

    private Filter filter = new Filter() {
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // When the constraint or allItemList is null, results.values stays null and itemList
            // is kept.
            if (results != null && results.values != null) {
                itemList = (List<BusService>) results.values;
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    // An empty result invalidates the data set instead of only reporting a change.
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<BusService> filterList = new ArrayList<>();
            // With a null constraint or a null allItemList, results.values stays null and
            // publishResults leaves itemList unchanged.
            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    int size = allItemList.size();
                    for(int i = 0; i < size; i++){
                        BusService item = allItemList.get(i);
                        // Case-insensitive substring match using Locale.ENGLISH, so the result
                        // does not depend on the device locale: "12" matches "12", "112" and
                        // "12e".
                        if (item.getServiceNo().toLowerCase(Locale.ENGLISH).contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                            filterList.add(item);
                        }
                    }
                } else {
                    // An empty constraint restores the full list; allItemList must be an ArrayList
                    // here or the cast throws ClassCastException.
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


    @Override
    public int getCount() {
        // The count comes from the filtered list, not the list given to the ArrayAdapter
        // superclass.
        return itemList.size();
    }

    @Override
    public BusService getItem(int position) {
        return itemList.get(position);
    }

    public List<BusService> getItemList() {
        return itemList;
    }

    public List<BusService> getAllItemList() {
        return allItemList;
    }

    public void setItemList(List<BusService> itemList) {
        // Resets both lists, which discards any filtered view.
        this.allItemList = itemList;
        this.itemList = itemList;
    }

    public void setAllItemList(List<BusService> allItemList) {
        // Changes only the search source; the shown list stays until the next filter pass.
        this.allItemList = allItemList;
    }
}
