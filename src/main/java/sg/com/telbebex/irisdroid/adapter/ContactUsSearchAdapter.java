/*
 * Lists either bus services or train stations through one adapter, with the mode fixed by the
 * isBus flag given to the constructor. Every method branches on that flag and uses only that
 * mode's pair of lists: a full list that the filter searches and a current list that getCount,
 * getItem and getView read. Bus rows show a service number coloured by operator, with the route's
 * end stops. Station rows show a code coloured by line, with a description. In bus mode the filter
 * matches service numbers, and otherwise it matches station descriptions; publishResults then
 * swaps the subset into the current list.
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
import java.util.Locale;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.Station;

public class ContactUsSearchAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private List<BusService> busServiceList = null;
    private List<Station> stationList = null;
    private List<BusService> allBusServiceList = null;
    private List<Station> allStationList = null;
    /**
     * Never reassigned after construction, so the pair of lists for the other mode stays null the
     * whole time.
     */
    private boolean isBus = true;

    public ContactUsSearchAdapter(Context context, int textViewResourceId,
                                   List items, boolean isBus) {
        super(context, textViewResourceId, items);
        this.isBus = isBus;
        if (isBus) {
            // The raw list is stored unchecked, so its elements must be BusService here and
            // Station in the station branch for the casts in getView and the filter to hold.
            this.allBusServiceList = items;
            this.busServiceList = items;
            this.inflater = LayoutInflater.from(context);
        } else {
            this.allStationList = items;
            this.stationList = items;
            this.inflater = LayoutInflater.from(context);
        }
    }

    public int getCount() {
        if(isBus) {
            return busServiceList.size();
        } else{
            return stationList.size();
        }
    }

    public Object getItem(int position) {
        if(isBus) {
            return busServiceList.get(position);
        } else{
            return stationList.get(position);
        }
    }

    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        View view = convertView;
        // convertView is reused without checking which layout it holds, which works because an
        // adapter never changes mode.
        if(isBus) {
            if (convertView == null) {
                view = inflater.inflate(R.layout.bus_service_item, parent, false);
            }
            BusService busService = busServiceList.get(position);

            // The timetable, delay and diversion icons are hidden on every row here. INVISIBLE
            // rather than GONE keeps their space, so rows keep the same layout as elsewhere.
            ImageView image = (ImageView) view.findViewById(R.id.timetable_bus);
            image.setVisibility(View.INVISIBLE);

            ImageView delayImage = (ImageView) view.findViewById(R.id.delay_icon);
            delayImage.setVisibility(View.INVISIBLE);

            ImageView diversitonImage = (ImageView) view.findViewById(R.id.diversion_icon);
            diversitonImage.setVisibility(View.INVISIBLE);

            TextView serviceNoTextView = (TextView) view
                    .findViewById(R.id.bus_service_item_serviceNo);
            serviceNoTextView.setText(busService.getServiceNo());
            // The number's colour comes from the service's operator, through IrisApp.
            serviceNoTextView.setTextColor(IrisApp.getServiceNumberTextColor(busService.getOperator()));

            TextView fromTo = (TextView) view.findViewById(R.id.bus_service_item_label);
            // With a start stop "A" and an end stop "B", the label reads "A - B". A null or empty
            // start shows only the end stop.
            if (busService.getFromBusStop() != null && !busService.getFromBusStop().equals("")) {
                String value = busService.getFromBusStop() + " - " + busService.getToBusStop();
                fromTo.setText(value);
            } else {
                fromTo.setText(busService.getToBusStop());
            }
        } else{
            if (convertView == null) {
                view = inflater.inflate(R.layout.station_item, parent, false);
            }
            Station station = stationList.get(position);
            TextView codeTextView = (TextView) view
                    .findViewById(R.id.station_item_code);
            codeTextView.setText(station.getCodeNumber());

            // Checks run in order, so a line value containing both "NE" and "NS" gets the NE
            // colour. A line matching none of the three gets the LRT colour.
            if(station.getLine().contains("NE")) {
                codeTextView.setBackgroundColor(IrisApp.getColorNE());
            } else if(station.getLine().contains("NS")){
                codeTextView.setBackgroundColor(IrisApp.getColorNS());
            } else if(station.getLine().contains("DT")){
                codeTextView.setBackgroundColor(IrisApp.getColorDT());
            } else{
                codeTextView.setBackgroundColor(IrisApp.getColorLRT());
            }

            TextView descTextView = (TextView) view
                    .findViewById(R.id.station_item_description);
            descTextView.setText(station.getDescription());
        }
        return view;
    }

    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Only the active mode's current list is replaced. A null result keeps it as it was,
            // and an empty result invalidates observers instead of reporting a change.
            if(isBus) {
                if (results != null && results.values != null) {
                    busServiceList = (List<BusService>) results.values;
                    if (busServiceList.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            } else{
                if (results != null && results.values != null) {
                    stationList = (List<Station>) results.values;
                    if (stationList.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            }
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            if(isBus) {
                FilterResults results = new FilterResults();
                ArrayList<BusService> filterList = new ArrayList<BusService>();
                if (constraint != null && allBusServiceList != null) {
                    if (!constraint.toString().isEmpty()) {
                        int allItemListSize = allBusServiceList.size();
                        for (int i = 0; i < allItemListSize; i++) {
                            BusService busService = allBusServiceList.get(i);

                            // Locale.ENGLISH makes the lowercasing independent of the device
                            // language. The query "12" keeps services "12" and "112" but not "21".
                            if (busService.getServiceNo().toLowerCase(Locale.ENGLISH)
                                    .contains(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                                filterList.add(busService);
                            }
                        }
                    } else {
                        // An empty query hands back the full list object itself, which undoes any
                        // earlier narrowing.
                        filterList = (ArrayList<BusService>) allBusServiceList;
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            } else {
                FilterResults results = new FilterResults();
                ArrayList<Station> filterList = new ArrayList<Station>();
                if (constraint != null && allStationList != null) {
                    if (!constraint.toString().isEmpty()) {
                        int allItemListSize = allStationList.size();
                        for (int i = 0; i < allItemListSize; i++) {
                            Station station = allStationList.get(i);

                            // Stations are matched on their description, not their code, and case
                            // folding uses the default locale.
                            if (station.getDescription().toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                filterList.add(station);
                            }
                        }
                    } else {
                        filterList = (ArrayList<Station>) allStationList;
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

        }
    };

    /**
     * Returns the list currently shown, which may be a filtered subset.
     */
    public List getItemList() {
        if(isBus) {
            return busServiceList;
        } else{
            return stationList;
        }
    }

    /**
     * Returns the full unfiltered list for the active mode, which is the list the filter searches.
     */
    public List getAllItemList() {
        if(isBus) {
            return allBusServiceList;
        } else{
            return allStationList;
        }
    }

    /**
     * Changes only what is shown. The filter still searches the full list, so the next query can
     * bring back items left out here. No observers are notified.
     */
    public void setItemList(List from) {
        if(isBus) {
            this.busServiceList = from;
        } else {
            this.stationList = from;
        }
    }

    /**
     * Changes only what the filter searches. The shown list stays as it is until the next filter
     * result or a call to setItemList.
     */
    public void setAllItemList(List from) {
        if(isBus) {
            this.allBusServiceList = from;
        } else {
            this.allStationList = from;
        }
    }
}
