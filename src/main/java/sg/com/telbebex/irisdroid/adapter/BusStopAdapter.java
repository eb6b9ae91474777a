/*
 * Lists bus stops in a filterable row list, where typing narrows the rows to stops whose code
 * contains the query, ignoring case. The filter searches allItemList and publishes its matches
 * into itemList. getCount, getView and the touch callbacks read itemList rather than the list held
 * by ArrayAdapter. Each bound row gets a gesture listener: a tap flashes the row and then hands
 * the stop's code, road and description to the click listener, and a right-to-left swipe saves the
 * stop as a bookmark and animates the bookmark overlay. getBusStopInfo builds the row's second
 * line, with the distance in metres when showDistance is set.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.OnSearchListener;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

public class BusStopAdapter extends ArrayAdapter<BusStop> {
    private String TAG = "irisdroid.BusStopAdapter";
    private LayoutInflater inflater;
    /**
     * Rows currently shown. Each published filter result replaces this list, and getCount, getView
     * and the delayed tap action all index into it.
     */
    private List<BusStop> itemList;
    /**
     * Source list that the filter searches. The constructor points it at the same object as
     * itemList, so both refer to one list until a filter publishes.
     */
    private List<BusStop> allItemList;
    /**
     * When true, the distance is added to the road line by getBusStopInfo. The separate distance
     * label is hidden either way.
     */
    private boolean showDistance;
    private Context context;
    private OnBusStopClickListener busStopClickHandler;
    private OnSearchListener handler;

    /**
     * Replaces ArrayAdapter's built-in filter, and getFilter returns this instance. Per
     * android.widget.Filter, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread.
     */
    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A result with null values (from a null query or a null source) is ignored entirely,
            // so neither the callback nor the shown list changes.
            if (results != null && results.values != null) {
                // The count reaches the listener before itemList is swapped, so a listener reading
                // getItemList at that moment still sees the previous rows.
                handler.onSearchResult(results.count);
                //noinspection unchecked
                itemList = (List<BusStop>) results.values;
                // An empty match list calls notifyDataSetInvalidated instead of
                // notifyDataSetChanged. In both cases getCount now reports the new size.
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults resultSet = new FilterResults();
            ArrayList<BusStop> tempList = new ArrayList<>();

            // With a null query or no source list, the result carries null values and a zero
            // count. publishResults then keeps the current itemList.
            if (query != null && allItemList != null) {
                // An empty query matches everything, so clearing the search box shows the full
                // list.
                if (!query.toString().isEmpty()) {
                    for (int i = 0, l = allItemList.size(); i < l; i++) {
                        BusStop stop = allItemList.get(i);
                        // Both sides are lowercased and matched as a substring, anywhere in the
                        // code. For example, query "01" matches code "01012" and also "20104".
                        if (stop.getCode().toLowerCase().contains(query.toString().toLowerCase())) {
                            tempList.add(stop);
                        }
                    }
                } else {
                    // The full list is copied into a new ArrayList, so after any filter run
                    // itemList is a different object from allItemList.
                    tempList.addAll(allItemList);
                }
                resultSet.values = tempList;
                resultSet.count = tempList.size();
            }
            return resultSet;
        }
    };

    /**
     * One items list backs ArrayAdapter, itemList and allItemList. The inflater is taken from
     * context once and reused for every row.
     */
    public BusStopAdapter(Context context, int layout, List<BusStop> items, boolean showDistance, OnSearchListener handler, OnBusStopClickListener busStopClickHandler) {
        super(context, layout, items);
        this.itemList = items;
        this.allItemList = items;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.busStopClickHandler = busStopClickHandler;
        this.showDistance = showDistance;
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        // The count comes from itemList, so filter results decide how many rows the list shows.
        return itemList.size();
    }

    /**
     * Swaps the shown rows without notifying, so the caller must trigger a redraw. The next filter
     * run overwrites this list.
     */
    public void setItemList(List<BusStop> itemList) {
        this.itemList = itemList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused; only a null view causes bus_stop_item to be inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.bus_stop_item, parent, false);
        }
        BusStop busStop = itemList.get(position);

        // The position is stored on the view so the gesture callbacks read the row index from the
        // view itself when they fire.
        view.setTag(position);

        // A new gesture listener is set on every bind, replacing the one attached for the row's
        // previous position.
        view.setOnTouchListener(new OnFlingGestureListener(context, view) {
            @Override
            public void onClick() {
                View viewItem = this.getView();
                // Highlights the tapped row. A delayed action 100 ms later restores a transparent
                // background and then fires the click.
                viewItem.setBackgroundColor(context.getResources().getColor(R.color.listview_selected_background));

                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    viewItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                    // The position is read from the tag when the delayed action runs, not captured
                    // when the tap happened.
                    Integer position = (Integer) this.getView().getTag();
                    if (position != null) {
                        String original = itemList.get(position).getCode();
                        String number = itemList.get(position).getRoad();
                        String name = itemList.get(position).getDescription();
                        // Passes the stop's code, road and description, in that order.
                        busStopClickHandler.onClick(original, number, name);
                    }
                }, 100);
            }

            @Override
            public void onRightToLeft() {
                Integer position = (Integer) this.getView().getTag();
                RelativeLayout rl = (RelativeLayout) this.getView().findViewById(R.id.layout_bus_stop_bookmark);
                // Nothing happens unless both the position tag and this row's bookmark overlay are
                // present.
                if (position != null && rl != null) {

                    Log.d(TAG, "position : " + position);
                    String code = itemList.get(position).code;
                    String road = itemList.get(position).road;
                    String catchment = itemList.get(position).descp;

                    // The constructor receives the type label "BookmarkBusStop", then the code,
                    // description, road and an empty string, in that order.
                    Bookmark bookmark = new Bookmark("BookmarkBusStop", code, catchment, road, "");
                    int status = DatabaseUtil.addBookmarkRecordDatabase(context, bookmark);

                    // Status 0 plays slide_left on the overlay, and when that ends it waits 300 ms
                    // before hiding it with fade_out. Any other status shows the overlay and hides
                    // it again at once with fade_out only.
                    if (status == 0) {
                        Animation slide_left = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                        slide_left.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                final Animation zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                                zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    rl.setVisibility(View.INVISIBLE);
                                    rl.setAnimation(zoomAnimation);
                                }, 300);
                            }
                        });
                        // The overlay is made visible before the slide animation is attached, so
                        // it is drawn while it slides.
                        rl.setVisibility(View.VISIBLE);
                        rl.setAnimation(slide_left);

                    } else {
                        rl.setVisibility(View.VISIBLE);
                        final Animation zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        rl.setVisibility(View.INVISIBLE);
                        rl.setAnimation(zoomAnimation);
                    }
                }
            }

            @Override
            public void onLeftToRight() {
                Log.d(TAG, "bus Item swipe left");
            }

            @Override
            public void onTopToBottom() {
            }

            @Override
            public void onBottomToTop() {
                Log.d(TAG, "bus Item swipe top");
            }
        });

        RelativeLayout bookmarkLayout = (RelativeLayout) view.findViewById(R.id.layout_bus_stop_bookmark);
        // Hidden on every bind because a recycled view may still show the overlay from a swipe on
        // another stop.
        bookmarkLayout.setVisibility(View.INVISIBLE);

        TextView tvCode = (TextView) view.findViewById(R.id.bus_stop_item_label_code);
        // The first line reads "code - description".
        tvCode.setText(busStop.getCode() + " - "+busStop.getDescription());

        TextView tvRoad = (TextView) view.findViewById(R.id.bus_stop_item_label_road);
        // getBusStopInfo returns a SpannableStringBuilder, which implements Spannable, so this
        // cast always succeeds.
        Spannable spannableInfo = (Spannable) getBusStopInfo(busStop);
        tvRoad.setText(spannableInfo, TextView.BufferType.SPANNABLE);

        // hide the distance information
        TextView tvDistance = (TextView) view.findViewById(R.id.bus_stop_item_label_distance);
        tvDistance.setVisibility(View.GONE);

        return view;
    }

    public List<BusStop> getItemList() {
        return itemList;
    }

    public List<BusStop> getAllItemList() {
        return allItemList;
    }

    public void setAllItemList(List<BusStop> allItemList) {
        this.allItemList = allItemList;
    }

    private SpannableStringBuilder getBusStopInfo(BusStop busStop) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The road name and a trailing space are coloured with bus_stop_code.
        String prefix = busStop.getRoad() + " ";
        // Show road name
        Spannable spannableLocationName = new SpannableString(prefix);
        spannableLocationName.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bus_stop_code)), 0, prefix.length(), 0);
        ssb.append(spannableLocationName);
        if (showDistance) {
            // Show distance
            String distanceString = busStop.getDistance();
            // An empty distance string adds nothing, leaving only the road name.
            if (!distanceString.isEmpty()) {

                // The distance is parsed as a double, scaled by 1000, truncated and suffixed with
                // "m ". For example, "0.2345" gives 234.5, then 234, then "234m ". A non-numeric
                // string makes Double.parseDouble throw NumberFormatException.
                distanceString = Integer.toString((int) (Double.parseDouble(distanceString) * 1000.0)) + "m ";
                Spannable spannableDistance = new SpannableString(distanceString);
                spannableDistance.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bus_stop_distance)), 0, distanceString.length(), 0);
                ssb.append(spannableDistance);

            }
        }
        return ssb;
    }

}
