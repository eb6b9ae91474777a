/*
 * Binds a list of ShopLocation models to rows that show a transport icon, a description and a
 * strip of coloured line-code badges, and filters that list by description text. Two list
 * references drive it: itemList holds the rows shown, and allItemList is the filter source. Both
 * start as the constructor's list. The filter reads allItemList on a worker thread, and its
 * publishResults swaps itemList for the matches; getCount, getItem and getView all read itemList.
 * initCodeBackground colours each badge from its code, and initAdditionalViewCodeList rebuilds a
 * per-location map of badge views whenever the full list is replaced.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.ShopLocation;
import sg.com.telbebex.irisdroid.util.ViewUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaBoldTextView;

public class ShopLocationAdapter extends ArrayAdapter<ShopLocation> implements Filterable {
    /**
     * Rows currently displayed. After filtering this is either a new list of matches or the very
     * same object as allItemList.
     */
    private List<ShopLocation> itemList;
    private LayoutInflater inflater;

    //For filtering
    private List<ShopLocation> allItemList;

    private Context context;

    private Drawable mrtImage, lrtImage, busInterchangeImage;

    /**
     * Badge views keyed by location code. It holds one view for every code after the first, only
     * for non-bus locations with two or more codes.
     */
    private HashMap<String, ArrayList<TextView>> additionalCodeViewList;

    public ShopLocationAdapter(Context context, int resource, List<ShopLocation> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);

        // The filter source starts as the same list, so an empty query shows every item.
        allItemList = itemList;

        this.context = context;

        //Initalize images
        mrtImage = context.getResources().getDrawable(R.drawable.trainicon);
        lrtImage = context.getResources().getDrawable(R.drawable.lrticon);
        busInterchangeImage = context.getResources().getDrawable(R.drawable.busicon);

        //Initalize additional codes for each item
        initAdditionalViewCodeList();
    }

    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shop_location_item, parent, false);
        }
        //Get the model
        ShopLocation shopLocation = itemList.get(position);
        //Set the image
        ImageView image = (ImageView) convertView.findViewById(R.id.shop_location_item_image);

        // The icon is picked by substring of the rail text. "LRT" is tested first, then "Bus"; any
        // other text, including an empty one, gets the train icon.
        if (shopLocation.getLocRail().contains("LRT")) image.setImageDrawable(lrtImage);
        else if (shopLocation.getLocRail().contains("Bus"))
            image.setImageDrawable(busInterchangeImage);
        else image.setImageDrawable(mrtImage);

        //Set the label
        TextView label = (TextView) convertView.findViewById(R.id.shop_location_item_label);
        label.setText(shopLocation.getLocDescription());

        //Set the additional line codes
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_shop_location_item_additional_code);
        // A recycled row still holds the previous location's badges, so they are cleared before
        // new ones are added.
        linearLayout.removeAllViews();

        String[] additionalLocCodeNumArr = shopLocation.getAdditionalLocCodeNum();

        // Codes are added in reverse order. For codes {"NE1","DT2"}, the DT2 badge is added first
        // and so comes before NE1 in the layout.
        for (int i = additionalLocCodeNumArr.length - 1; i >= 0; i--) {
            // Each badge gets fresh params: a fixed width from ViewUtil.convertDpToPixel(50,
            // context), truncated to int, and content height.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) ViewUtil.convertDpToPixel(50, context), LinearLayout.LayoutParams.WRAP_CONTENT);

            int margin = (int) ViewUtil.convertDpToPixel(5, context);

            params.setMargins(margin, 0, margin, 0);

            HelveticaBoldTextView tv = new HelveticaBoldTextView(context);

            int padding = (int) ViewUtil.convertDpToPixel(5, context);

            tv.setPadding(padding, 0, padding, 0);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(13);
            tv.setText(additionalLocCodeNumArr[i]);

            tv.setLayoutParams(params);

            // A code that matches no known line leaves its badge added but GONE, so it takes no
            // space in the strip.
            initCodeBackground(tv, additionalLocCodeNumArr[i]);
            linearLayout.addView(tv);
        }

        return convertView;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * The superclass keeps the constructor's list. Counting and lookup read itemList instead, so
     * filtering and setItemList change what the list view sees.
     */
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ShopLocation getItem(int position) {
        return itemList.get(position);
    }

    public List<ShopLocation> getItemList() { return itemList; }

    public List<ShopLocation> getAllItemList() {
        return allItemList;
    }

    /**
     * Replaces both the shown list and the filter source, which drops any active filter, then
     * rebuilds the badge map. It does not call notifyDataSetChanged itself.
     */
    public void setItemList(List<ShopLocation> itemList) {
        this.allItemList = itemList;
        this.itemList = itemList;
        initAdditionalViewCodeList();
    }

    /**
     * Changes only what later filtering searches. The shown rows and the badge map stay as they
     * are.
     */
    public void setAllItemList(List<ShopLocation> allItemList) {
        this.allItemList = allItemList;
    }

    private Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint leaves results.values null, so the shown list is left unchanged.
            // When there are zero matches, the data set is invalidated instead of reported as
            // changed.
            if (results != null && results.values != null) {
                itemList = (List<ShopLocation>) results.values;
                if (itemList.size() > 0)    notifyDataSetChanged();
                else                        notifyDataSetInvalidated();
            }
        }

        // Runs on a background thread under the Filter contract. The match is a lower-cased
        // substring test on the description, so "PARK" keeps both "Central Park" and "Parkway".
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<ShopLocation> filteredItems = new ArrayList<>();

            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    int count = allItemList.size();

                    for (int i = 0; i < count; i++) {
                        ShopLocation location = allItemList.get(i);
                        if (location.getLocDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredItems.add(location);
                        }
                    }
                } else {
                    // An empty query hands back the source list object itself, not a copy, so
                    // after publishing itemList and allItemList are the same object again.
                    filteredItems = (ArrayList<ShopLocation>) allItemList;
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }
    };

    /**
     * Checks run in order, so a code containing both "NE" and "NS" gets the NE colour. The colour
     * values come from IrisApp.
     */
    private void initCodeBackground(TextView tv, String code) {
        if (code.contains("NE")) {
            tv.setBackgroundColor(IrisApp.getColorNE());
        } else if (code.contains("NS")) {
            tv.setBackgroundColor(IrisApp.getColorNS());
        } else if (code.contains("DT")) {
            tv.setBackgroundColor(IrisApp.getColorDT());
        } else if (code.contains("LRT")) {
            tv.setBackgroundColor(IrisApp.getColorLRT());
        }
        else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * An existing map is reused and cleared first, so entries from the previous list never survive
     * a rebuild.
     */
    private void initAdditionalViewCodeList() {
        if (additionalCodeViewList != null) {
            additionalCodeViewList.clear();
        } else {
            additionalCodeViewList = new HashMap<>();
        }

        for (int i = 0; i < allItemList.size(); i++) {
            ShopLocation location = allItemList.get(i);

            if (!location.getLocRail().contains("Bus")) {   //Show Line Codes only for MRT/LRT stations
                String[] additionalLocCodeNumArr = location.getAdditionalLocCodeNum();

                //Only perform this if the additional code is more than 1
                if (additionalLocCodeNumArr.length > 1) {
                    // Two locations with the same location code share one key, and the later
                    // location's views replace the earlier one's.
                    ArrayList<TextView> textviewList = new ArrayList<>();

                    //Key for location
                    String locKey = location.getLocCode();

                    //Assume that the first code is obtained
                    for (int j = 1; j < additionalLocCodeNumArr.length; j++) {
                        // With codes {"NE1","DT2","LRT5"}, the loop starting at index 1 builds two
                        // views: DT2 gets the DT colour and LRT5 the LRT colour.
                        HelveticaBoldTextView tv = new HelveticaBoldTextView(context);

                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams((int) ViewUtil.convertDpToPixel(50, context), LinearLayout.LayoutParams.WRAP_CONTENT);

                        int margin = (int) ViewUtil.convertDpToPixel(10, context);

                        params.setMargins(margin, 0, margin, 0);

                        int padding = (int) ViewUtil.convertDpToPixel(5, context);

                        tv.setPadding(padding, 0, padding, 0);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setTextSize(13);
                        tv.setLayoutParams(params);
                        tv.setText(additionalLocCodeNumArr[j]);

                        initCodeBackground(tv, additionalLocCodeNumArr[j]);

                        textviewList.add(tv);
                    }

                    //Store the textview
                    additionalCodeViewList.put(locKey, textviewList);
                }
            }
        }
    }
}
