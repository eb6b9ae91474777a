/*
 * Lists shops with a letter header before each new initial and, under each shop, a sub-list of its
 * station, exit and unit locations. The location sub-lists are built ahead of time by
 * initLayoutShopLocationList, kept in a map keyed by shop name, and moved into whichever row shows
 * that shop. The filter matches a case-insensitive substring of the shop name against allItemList
 * and publishes into itemList, and the map is rebuilt for the new list. setItemList resets both
 * lists and rebuilds the map.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.comparator.ShopUnitComparator;
import sg.com.telbebex.irisdroid.data.model.iris.Shop;
import sg.com.telbebex.irisdroid.data.model.iris.ShopUnit;
import sg.com.telbebex.irisdroid.util.ViewUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaBoldTextView;
import sg.com.telbebex.irisdroid.view.textview.HelveticaRegularTextView;

public class ShopAdapter extends ArrayAdapter<Shop> {

    /**
     * The list shown now, possibly filtered; getView and getCount read it.
     */
    private List<Shop> itemList;
    /**
     * The source the filter searches. Both fields start as the same list reference.
     */
    private List<Shop> allItemList;
    private LayoutInflater inflater;
    private Context context;
    private String title;
    /**
     * One drawable instance shared by every bus icon this adapter builds.
     */
    private Drawable busIcon;

    /**
     * key : shop name
     * value : shop layout collection
     */
    private HashMap<String, LinearLayout> layoutShopLocationList;

    public ShopAdapter(Context context, int resource, List<Shop> list, String title) {
        super(context, resource, list);
        this.itemList = list;
        this.allItemList = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.title = title;
        busIcon = context.getResources().getDrawable(R.drawable.ico_shops_bus);

        // Needs itemList already set, because the map is built from it.
        initLayoutShopLocationList();
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.shop_list_item, parent, false);
        }

        final Shop shop = itemList.get(position);

        TextView shopListAlphabetTitle = view.findViewById(R.id.shop_list_alphabet_title);

        // The first row always shows its initial. Later rows show one only when their uppercased
        // first letter differs from the row above: "apple", "Avocado", "Banana" give A, none, B.
        // This assumes shop names are non-empty and sorted.
        if (position == 0) {
            shopListAlphabetTitle.setVisibility(View.VISIBLE);
            shopListAlphabetTitle.setText(Character.toString(shop.getName().charAt(0)).toUpperCase());
        } else {

            final Shop prevItem = itemList.get(position - 1);

            if (prevItem != null) {
                String prevLetter;
                String letter = Character.toString(shop.getName().charAt(0)).toUpperCase();
                prevLetter = Character.toString(prevItem.getName().charAt(0)).toUpperCase();

                if (letter.equals(prevLetter)) {
                    shopListAlphabetTitle.setVisibility(View.GONE);
                } else {
                    shopListAlphabetTitle.setVisibility(View.VISIBLE);
                    shopListAlphabetTitle.setText(Character.toString(shop.getName().charAt(0)).toUpperCase());
                }
            } else {
                shopListAlphabetTitle.setVisibility(View.GONE);
            }

        }

        TextView shopName = view.findViewById(R.id.shop_list_name);
        shopName.setText(shop.getName());

        TextView shopType = view.findViewById(R.id.shop_list_type);
        shopType.setText(shop.getCategory());

        LinearLayout shopLayoutLocation = view.findViewById(R.id.layout_shop_location);
        // Clears any sub-list left in a recycled row before this shop's one is attached.
        shopLayoutLocation.removeAllViews();

        // Keyed by name, so shops that share a name share the one layout built last for that name.
        LinearLayout shopLayoutLocationSubView = layoutShopLocationList.get(shop.getName());

        if (shopLayoutLocationSubView != null) {
            // A prebuilt layout can have only one parent; if another row still holds it, it is
            // detached from that row before being added here.
            if (((ViewGroup) shopLayoutLocationSubView.getParent()) != null) {
                ((ViewGroup) shopLayoutLocationSubView.getParent()).removeView(shopLayoutLocationSubView);
            }
            shopLayoutLocation.addView(shopLayoutLocationSubView);
        }


        return view;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                // Empty results, from a null constraint, fall back to the full list.
                itemList = results.values != null ? (List<Shop>) results.values : allItemList;

                // Runs on the UI thread, where Filter delivers results, so the location views are
                // built there.
                initLayoutShopLocationList();

                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    // An empty result invalidates the list view instead of just refreshing it.
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method on a worker thread, so it builds only plain lists and
            // touches no views.
            FilterResults filterResults = new FilterResults();
            ArrayList<Shop> filterList = new ArrayList<>();

            // A null constraint yields empty results, which publishResults treats as the full
            // list.
            if (constraint != null && allItemList != null) {
                // An empty constraint returns allItemList itself, and the cast requires that list
                // to be an ArrayList.
                if (!constraint.toString().isEmpty()) {
                    for (int i = 0, total = allItemList.size(); i < total; i++) {
                        final Shop shop = allItemList.get(i);
                        // Matches ignore case: "cof" selects "Coffee Bean".
                        if (shop.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(shop);
                        }
                    }
                } else {
                    filterList = (ArrayList<Shop>) allItemList;
                }

                filterResults.values = filterList;
                filterResults.count = filterList.size();
            }

            return filterResults;
        }
    };

    public List<Shop> getItemList() {
        return itemList;
    }

    public List<Shop> getAllItemList() {
        return allItemList;
    }

    public void setItemList(List<Shop> itemList) {
        // Both fields get the same list, so the next filter searches this new list. No notify is
        // sent here.
        this.itemList = itemList;
        this.allItemList = itemList;

        initLayoutShopLocationList();
    }

    public void setAllItemList(List<Shop> allItemList) {
        // Changes only what later filtering searches; the visible list and the location map stay
        // as they are.
        this.allItemList = allItemList;
    }


    /**
     * Substrings are checked in order, NE, NS, then DT, and anything else gets the LRT colour.
     * Here it is given the station code, not the line name.
     */
    private void initCodeBackground(TextView codeText, String line) {
        if (line.contains("NE")) {
            codeText.setBackgroundColor(IrisApp.getColorNE());
        } else if (line.contains("NS")) {
            codeText.setBackgroundColor(IrisApp.getColorNS());
        } else if (line.contains("DT")) {
            codeText.setBackgroundColor(IrisApp.getColorDT());
        } else {
            codeText.setBackgroundColor(IrisApp.getColorLRT());
        }
    }

    /**
     * Reuses the map when it exists, then builds one vertical layout per shop in itemList, with
     * one horizontal row per ShopUnit.
     */
    public void initLayoutShopLocationList() {
        if (layoutShopLocationList != null) {
            layoutShopLocationList.clear();
        } else {
            this.layoutShopLocationList = new HashMap<>();
        }

        for (int a = 0; a < itemList.size(); a++) {
            final Shop shop = itemList.get(a);
            final String shopName = shop.getName();

            final LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            final ArrayList<ShopUnit> shopUnitList = shop.getShopUnitList();

            // Sorts the shop's own unit list in place.
            Collections.sort(shopUnitList, new ShopUnitComparator());

            for (int b = 0; b < shopUnitList.size(); b++) {
                final ShopUnit shopUnit = shopUnitList.get(b);
                final LinearLayout stationLayout = new LinearLayout(context);
                stationLayout.setOrientation(LinearLayout.HORIZONTAL);

                // The 20dp left inset is converted to pixels, while the 5 top padding is raw
                // pixels.
                stationLayout.setPadding((int) ViewUtil.convertDpToPixel(20, context), 5, 0, 0);

                /*
                * Code empty if bus station
                * */
                if (!shopUnit.getLine().contains(("Bus"))) {
                    // Non-bus units get a 60dp-wide white-text badge showing the station code,
                    // coloured by initCodeBackground.
                    final HelveticaBoldTextView stationCode = new HelveticaBoldTextView(context);
                    LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams((int) ViewUtil.convertDpToPixel(60, context), LinearLayout.LayoutParams.WRAP_CONTENT);
                    codeParams.gravity = Gravity.CENTER_VERTICAL;
                    stationCode.setPadding((int) ViewUtil.convertDpToPixel(5, context), 0, (int) ViewUtil.convertDpToPixel(5, context), 0);
                    stationCode.setGravity(Gravity.CENTER);
                    stationCode.setTextColor(Color.parseColor("#ffffff"));
                    stationCode.setTextSize(13);
                    stationCode.setLayoutParams(codeParams);
                    stationCode.setText(shopUnit.getStationCode());
                    initCodeBackground(stationCode, shopUnit.getStationCode());

                    stationLayout.addView(stationCode);
                } else {
                    final ImageView iconView = new ImageView(context);
                    // A 25dp icon with 18dp and 17dp margins spans 60dp, the same width as the
                    // code badge, so the text that follows lines up across bus and rail rows.
                    LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams((int) ViewUtil.convertDpToPixel(25, context), (int) ViewUtil.convertDpToPixel(25, context));
                    iconViewParams.gravity = Gravity.CENTER_VERTICAL;
                    iconViewParams.leftMargin= (int) ViewUtil.convertDpToPixel(18, context);
                    iconViewParams.rightMargin= (int) ViewUtil.convertDpToPixel(17, context);

                    iconView.setImageDrawable(busIcon);
                    iconView.setLayoutParams(iconViewParams);

                    stationLayout.addView(iconView);
                }
                /* End code bus station */

                final HelveticaRegularTextView shopLine = new HelveticaRegularTextView(context);
                LinearLayout.LayoutParams shopLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shopLineParams.gravity = Gravity.CENTER_VERTICAL;

                shopLine.setPadding(15, 0, 0, 0);
                shopLine.setTextSize(13);
                shopLine.setSingleLine(false);
                shopLine.setLayoutParams(shopLineParams);
                shopLine.setTextColor(Color.parseColor("#474747"));

                String stationV = "";
                String exitV = "";
                String unitV = "";

                if (!shopUnit.getStationName().isEmpty()) {
                    stationV = shopUnit.getStationName() + " ";
                } else {
                    // Units with no station name fall back to the adapter's title.
                    stationV = title + " ";
                }

                // The exit is left out for bus units even when one is present.
                if (!shopUnit.getExit().isEmpty() && !shopUnit.getLine().contains("Bus")) {
                    exitV = shopUnit.getExit() + " ";
                }

                if (!shopUnit.getUnit().isEmpty()) {
                    unitV = shopUnit.getUnit() + " ";
                }

                final SpannableString ss = new SpannableString(stationV + exitV + unitV);
                // Colours only the exit part. With "Bugis " (6 characters) and "Exit A " (7),
                // characters 6 to 13 turn purple. An empty exit gives a zero-length span.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#860d86")), stationV.length(), 0 + stationV.length() + exitV.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                shopLine.setText(ss);

                stationLayout.addView(shopLine);
                ll.addView(stationLayout);
            }

            ViewGroup parent = (ViewGroup) ll.getParent();

            if (parent != null) {
                parent.removeView(ll);
            }

            // A later shop with the same name replaces this entry.
            layoutShopLocationList.put(shopName, ll);
        }
    }
}
