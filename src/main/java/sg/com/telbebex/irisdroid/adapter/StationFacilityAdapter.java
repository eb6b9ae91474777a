/*
 * Renders one expandable row per StationFacility. Each row has a coloured code badge, a first/last
 * train table in a WebView, an exit map cropped to the view's size, and a collapsible panel of
 * facility names and descriptions. initLayoutFacilityContentList builds each panel once, keyed by
 * code number, and getView moves the cached panel into whichever row view is showing that station.
 * The expanded state lives on the model: the "more information" click toggles it and calls
 * notifyDataSetChanged, so getView redraws the panel's visibility and arrow icon. setItemList
 * rebuilds the panel cache because getView looks panels up by the new list's code numbers.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.Facility;
import sg.com.telbebex.irisdroid.data.model.iris.StationFacility;
import sg.com.telbebex.irisdroid.util.ImageUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaBoldTextView;
import sg.com.telbebex.irisdroid.view.textview.HelveticaRegularTextView;

public class StationFacilityAdapter extends ArrayAdapter<StationFacility> {

    private List<StationFacility> itemList;
    private LayoutInflater inflater;

    private Drawable uncollapseIcon, collapseIcon;

    /**
     * Stations that share a code number share one panel; the one built later replaces the earlier.
     */
    private HashMap<String, LinearLayout> layoutFacilityContentList; //The key refers to the code number

    private Context context;

    public StationFacilityAdapter(Context context, int resource, List<StationFacility> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);

        this.context = context;

        // Icons and panels are built during construction, so itemList and context must be set
        // before these calls.
        initIconResources(context);
        initLayoutFacilityContentList();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.station_facility_item, parent, false);
        }
        //Get the model
        StationFacility stationFacility = itemList.get(position);
        //Set the station code
        TextView code = (TextView) convertView.findViewById(R.id.station_facility_item_code);
        code.setText(stationFacility.getCodeNumber());
        //Set the color
        if (stationFacility.getCodeNumber().contains("NE")) {
            code.setBackgroundColor(IrisApp.getColorNE());
        }
        else if (stationFacility.getCodeNumber().contains("NS")) {
            code.setBackgroundColor(IrisApp.getColorNS());
        }
        else if (stationFacility.getCodeNumber().contains("DT")) {
            code.setBackgroundColor(IrisApp.getColorDT());
        }
        else {
            code.setBackgroundColor(IrisApp.getColorLRT());
        }

        //Set the first last train
        WebView firstLastTrain = (WebView) convertView.findViewById(R.id.station_facility_item_first_last_train);
        // A null table clears whatever the recycled WebView showed before.
        if (stationFacility.getFirstLastTrainHTML() != null) {
            firstLastTrain.loadData(stationFacility.getFirstLastTrainHTML(),
                    "text/html; charset=UTF-8", null);
        } else {
            firstLastTrain.loadData("", "text/html; charset=UTF-8", null);
        }

        final ImageView exitMap = (ImageView) convertView.findViewById(R.id.station_facility_item_exitmap);
        if (stationFacility.getExitMapBitmap() != null) {
            // The resize runs once per model. Afterwards the model holds the cropped bitmap and
            // the edited flag, and later calls just display it.
            if (!stationFacility.isExitMapEdited()) {
                int width = exitMap.getWidth();
                int height = exitMap.getHeight();

                // Before layout the view reports zero size. The original bitmap is then shown and
                // the flag stays unset, so a later getView can do the resize.
                if (width > 0 && height > 0) {
                    //Set image map here
                    Bitmap resizedBitmap = stationFacility.getExitMapBitmap();
                    // The map is scaled to the view's width, with height equal to width /
                    // ImageUtil.getAspectRatio(bitmap) truncated to int. Example: a view 400 by
                    // 300 with a ratio value of 1.0 gives dstHeight 400 and offset 50, so rows 50
                    // to 349 of the scaled bitmap are kept and equal bands are trimmed top and
                    // bottom.
                    int dstHeight = (int) (width / ImageUtil.getAspectRatio(resizedBitmap));
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, width,
                            dstHeight, false);

                    int offset = (dstHeight - height) / 2;

                    // When the scaled map is no taller than the view, offset is zero or negative
                    // and the scaled bitmap is used uncropped.
                    if (offset > 0) {
                        resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0,
                                offset, width, height);
                    }
                    exitMap.setImageBitmap(resizedBitmap);

                    stationFacility.setExitMapBitmap(resizedBitmap);
                    stationFacility.setIsExitMapEdited(true);
                } else {
                    exitMap.setImageBitmap(stationFacility.getExitMapBitmap());
                }
            } else {
                exitMap.setImageBitmap(stationFacility.getExitMapBitmap());
            }

        }

        //Set the facility list
        LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_station_facility_information_content);
        // Clears the previous station's panel out of a recycled row before this station's panel is
        // attached.
        contentLayout.removeAllViews();

        //Get the cached view
        LinearLayout cachedView = layoutFacilityContentList.get(stationFacility.getCodeNumber());

        // A view can have only one parent, and addView throws if the panel is still attached to
        // another row, so it is detached first. A code with no cached panel leaves the content
        // area empty.
        if (cachedView != null) {
            //Remove from parent first
            ViewGroup parentLayout = (ViewGroup) cachedView.getParent();
            if (parentLayout != null) {
                parentLayout.removeView(cachedView);
            }

            contentLayout.addView(cachedView);
        }

        TextView moreInformationText = (TextView) convertView.findViewById(R.id.station_facility_item_more_information);

        // Visibility and the arrow icon follow the model's flag, so a row keeps its expanded state
        // through recycling.
        if (!stationFacility.isInformationVisible()) {
            contentLayout.setVisibility(View.GONE);
            moreInformationText.setCompoundDrawablesWithIntrinsicBounds(null, null, uncollapseIcon, null);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            moreInformationText.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseIcon, null);
        }

        // The row position is carried in the tag and read back on click to find which model to
        // toggle.
        moreInformationText.setTag(position);
        moreInformationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();

                if (tag != null) {
                    if (itemList.get(tag).isInformationVisible()) {
                        itemList.get(tag).setIsInformationVisible(false);
                    } else {
                        itemList.get(tag).setIsInformationVisible(true);
                    }

                    // Redraws every row, and that getView pass applies the new visibility and
                    // icon.
                    notifyDataSetChanged();
                }
            }
        });
        
        return convertView;
    }

    public int getCount() {
        return itemList.size();
    }

    public List<StationFacility> getItemList() {
        return itemList;
    }

    /**
     * Rebuilds the panels for the new list after clearing the old map entries. No change
     * notification is sent here.
     */
    public void setItemList(List<StationFacility> itemList) {
        this.itemList = itemList;
        initLayoutFacilityContentList();
    }

    private void initIconResources(Context context) {
        uncollapseIcon = context.getResources().getDrawable(R.drawable.uncollapseicon);
        collapseIcon = context.getResources().getDrawable(R.drawable.collapseicon);
    }

    /**
     * Each facility becomes a bold title followed by a regular description, stacked vertically in
     * one panel per station. A station with no facilities still gets an empty panel, so the lookup
     * in getView finds it.
     */
    private void initLayoutFacilityContentList() {
        if (layoutFacilityContentList != null) {
            layoutFacilityContentList.clear();
        } else {
            layoutFacilityContentList = new HashMap<>();
        }

        for (int i = 0; i < itemList.size(); i++) {
            StationFacility stationFacility = itemList.get(i);
            String codeNumber = stationFacility.getCodeNumber();

            ArrayList<Facility> facilityList = stationFacility.getFacilityList();

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            for (int j = 0; j < facilityList.size(); j++) {
                Facility facility = facilityList.get(j);

                HelveticaBoldTextView title = new HelveticaBoldTextView(context);
                title.setText(facility.getName());
                title.setTextColor(Color.parseColor("#8b178b"));
                title.setTextSize(18);
                title.setPadding(0, 10, 0, 5);

                layout.addView(title);

                HelveticaRegularTextView description = new HelveticaRegularTextView(context);
                description.setText(facility.getDescription());
                description.setTextColor(Color.parseColor("#606060"));
                description.setTextSize(13);
                description.setPadding(0, 5, 0, 10);

                layout.addView(description);
            }

            layoutFacilityContentList.put(codeNumber, layout);
        }
    }
}
