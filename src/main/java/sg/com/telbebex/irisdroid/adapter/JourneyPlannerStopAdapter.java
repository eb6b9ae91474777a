/*
 * Adapts a list of BusStop objects for a filterable list, showing each stop's code, description
 * and road, plus a tick for selected stops. itemList is what getView, getCount and getItem read,
 * and allItemList is the source that the filter searches. Both start as the list given to the
 * constructor. The filter matches descriptions without regard to case, and publishResults makes
 * the matches the shown list.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class JourneyPlannerStopAdapter extends ArrayAdapter<BusStop> {

    private LayoutInflater inflater;
    private List<BusStop> allItemList;
    private List<BusStop> itemList;

    public JourneyPlannerStopAdapter(Context context, int textViewResourceId,
                                     List<BusStop> objects) {
        super(context, textViewResourceId, objects);
        // Both fields point at the same list object until a filter or setItemList replaces
        // itemList.
        itemList = objects;
        this.allItemList = objects;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.journey_planner_stop_item,
                    parent, false);
        }

        // Reads from itemList, the filtered view, so the positions agree with the overridden
        // getCount.
        BusStop currentItem = itemList.get(position);

        TextView busStopDescription = (TextView) view.findViewById(R.id.journeyp_stop_item_description);
        busStopDescription.setText(currentItem.getCode() + " - " + currentItem.getDescription());

        TextView busStopRoad = (TextView) view.findViewById(R.id.journeyp_stop_item_road);
        busStopRoad.setText(currentItem.getRoad());

        ImageView busStopTick = (ImageView) view.findViewById(R.id.journeyp_stop_item_tick);
        // Both branches are set because rows are recycled. INVISIBLE keeps the tick's space in the
        // layout, so the row layout does not shift with selection.
        if (currentItem.isSelected()){
            busStopTick.setVisibility(View.VISIBLE);
        }else{
            busStopTick.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private Filter filter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results == null) {
                return;
            }
            // A result with no values, which happens when the constraint is null, restores the
            // full list.
            itemList = results.values != null ? (List<BusStop>) results.values : allItemList;

            // An empty result invalidates the data set instead of just reporting a change.
            if (itemList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults oReturn = new FilterResults();
            List<BusStop> newValues = new ArrayList<BusStop>();

            // A null constraint or a null source leaves values null, which publishResults treats
            // as "show all".
            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    BusStop busStop;

                    int iCount = allItemList.size();
                    for (int i = 0; i < iCount; i++) {
                        busStop = allItemList.get(i);
                        if (busStop.getDescription().toLowerCase().contains(constraint.toString()
                                .toLowerCase())) {
                            newValues.add(busStop);
                        }
                    }
                } else {
                    // Empty text returns the source list itself, not a copy; the cast requires
                    // that list to be an ArrayList.
                    newValues = (ArrayList<BusStop>) allItemList;
                }
                oReturn.values = newValues;
                oReturn.count = newValues.size();
            }
            return oReturn;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public BusStop getItem(int position) {
        return itemList.get(position);
    }

    public List<BusStop> getItemList() {
        return itemList;
    }

    public List<BusStop> getAllItemList() {
        return allItemList;
    }

    /**
     * Replaces only the shown list, without notifying; the filter still searches allItemList.
     */
    public void setItemList(ArrayList<BusStop> itemList) {
        this.itemList = itemList;
    }
}
