/*
 * Lists nearby bus stops and shows, on each row, the bicycle counter held in that stop's
 * AnyWheelInfo. Filtering matches stop codes by substring, but an empty query yields no rows, and
 * each non-empty result is copied and passed to the search listener. Bicycle data arrives through
 * setAnyWheelBicycleInfoList, which forces a rebind. getView then looks up the stop's AnyWheelInfo
 * by code, and getBusStopInfo either appends the counter or shows the row's progress bar while the
 * request is unfinished. A tap passes the counter (or -1 if there is none) to the click listener,
 * and a right-to-left swipe bookmarks the stop.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.constant.AnyWheelInfoRequestState;
import sg.com.telbebex.irisdroid.data.model.anywheel.AnyWheelInfo;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.listener.OnBusStopClickListener;
import sg.com.telbebex.irisdroid.listener.OnSearchNearbyBusListener;
import sg.com.telbebex.irisdroid.util.AnyWheelUtil;
import sg.com.telbebex.irisdroid.util.DatabaseUtil;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

public class BusStopNearbyAdapter extends ArrayAdapter<BusStop> {
    private String TAG = "irisdroid.BusStopNearbyAdapter";
    private LayoutInflater inflater;
    private List<BusStop> itemList;
    private List<BusStop> allItemList;
    private boolean showDistance;
    private Context context;
    /**
     * Holds only the progress bar of the row bound most recently. getView assigns it before
     * calling getBusStopInfo, which sets its visibility, so that order must be kept.
     */
    private ProgressBar anyWheelProgressBar;
    private OnBusStopClickListener busStopClickHandler;
    private OnSearchNearbyBusListener handler;
    /**
     * Null until setAnyWheelBicycleInfoList is called. Each row's entry is found by matching stop
     * code.
     */
    private List<AnyWheelInfo> anyWheelBicycleInfoList;

    private Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A result with null values, from a null query or a null source, is ignored and
            // changes nothing.
            if (results != null && results.values != null) {
                //noinspection unchecked
                itemList = (List<BusStop>) results.values;
                // Only a non-empty result reaches the listener. An empty result just invalidates
                // the list, with no callback.
                if (itemList.size() > 0) {
                    // The listener gets its own copy, not the itemList object that the adapter
                    // keeps indexing.
                    ArrayList<BusStop> arrayList = new ArrayList<>(itemList.size());
                    arrayList.addAll(itemList);
                    handler.onSearchResult(arrayList);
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

            if (query != null && allItemList != null) {
                // Unlike the plain bus-stop list, an empty query leaves tempList empty, so
                // clearing the query publishes zero rows.
                if (!query.toString().isEmpty()) {
                    for (int i = 0, l = allItemList.size(); i < l; i++) {
                        BusStop stop = allItemList.get(i);
                        // Case-insensitive substring match on the code. For example, "01" matches
                        // both "01012" and "20104".
                        if (stop.getCode().toLowerCase().contains(query.toString().toLowerCase())) {
                            tempList.add(stop);
                        }
                    }
                }
                resultSet.values = tempList;
                resultSet.count = tempList.size();
            }
            return resultSet;
        }
    };

    /**
     * One items list backs ArrayAdapter, itemList and allItemList until the filter or a setter
     * replaces them.
     */
    public BusStopNearbyAdapter(Context context, int layout, List<BusStop> items, boolean showDistance, OnSearchNearbyBusListener handler, OnBusStopClickListener busStopClickHandler) {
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
        // Rows come from itemList, so filter results decide the count.
        return itemList.size();
    }


    /**
     * Points both the shown list and the filter source at the same new list and redraws, so later
     * filters search this list.
     */
    public void setItemList(List<BusStop> itemList) {
        this.itemList = itemList;
        this.allItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.bus_stop_item, parent, false);
        }
        BusStop busStop = itemList.get(position);

        // The position is kept on the view so the gesture callbacks read the current row index
        // when they fire.
        view.setTag(position);

        // A new gesture listener replaces the previous row's listener on every bind.
        view.setOnTouchListener(new OnFlingGestureListener(context, view) {
            @Override
            public void onClick() {
                View viewItem = this.getView();
                // Flashes the selection colour, then 100 ms later clears it and reports the click.
                viewItem.setBackgroundColor(context.getResources().getColor(R.color.listview_selected_background));

                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    viewItem.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                    Integer position = (Integer) this.getView().getTag();
                    if (position != null) {
                        String original = itemList.get(position).getCode();
                        String number = itemList.get(position).getRoad();
                        String name = itemList.get(position).getDescription();
                        // The bicycle info is looked up by stop code, the same way rows are
                        // rendered. A missing count is passed as -1.
                        AnyWheelInfo anyWheelInfo = anyWheelBicycleInfoList == null ? null : getAnyWheelInfoByBusStop(itemList.get(position));
                        Integer anyWheelBicycleCounter = anyWheelInfo == null ? null : anyWheelInfo.anyWheelBicycleCounter;
                        busStopClickHandler.onClick(original, number, name, anyWheelBicycleCounter == null ? -1 : anyWheelBicycleCounter.intValue());
                    }
                }, 100);
            }

            @Override
            public void onRightToLeft() {
                Integer position = (Integer) this.getView().getTag();
                RelativeLayout rl = (RelativeLayout) this.getView().findViewById(R.id.layout_bus_stop_bookmark);

                // Bookmarking proceeds only when the position tag and the row's bookmark overlay
                // both exist.
                if (position != null && rl != null) {
                    String code = itemList.get(position).code;
                    String road = itemList.get(position).road;
                    String descp = itemList.get(position).descp;

                    // The constructor receives the type label "BookmarkBusStop", then the code,
                    // description, road and an empty string, in that order.
                    Bookmark bookmark = new Bookmark("BookmarkBusStop", code, descp, road, "");
                    int status = DatabaseUtil.addBookmarkRecordDatabase(context, bookmark);

                    // Status 0 slides the overlay in and, 300 ms after the slide ends, hides it
                    // with fade_out. Any other status shows the overlay and immediately hides it
                    // with fade_out only.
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
        // Reset on every bind so a recycled view does not keep the overlay from an earlier swipe.
        bookmarkLayout.setVisibility(View.INVISIBLE);

        TextView tvCode = (TextView) view.findViewById(R.id.bus_stop_item_label_code);
        tvCode.setText(busStop.getCode() + " - "+busStop.getDescription());

        TextView tvRoad = (TextView) view.findViewById(R.id.bus_stop_item_label_road);
        // Must be assigned before getBusStopInfo runs, because that method sets this bar's
        // visibility.
        anyWheelProgressBar = (ProgressBar) view.findViewById(R.id.any_wheel_nearby_progress_bar);
        // Any exception while building the text shows only the road name and hides the progress
        // bar. That includes a null info list, no matching stop, or a bad distance string.
        try{
            tvRoad.setText(getBusStopInfo(busStop, getAnyWheelInfoByBusStop(busStop)), TextView.BufferType.SPANNABLE);
        } catch (Exception e){
            tvRoad.setText(busStop.getRoad());
            anyWheelProgressBar.setVisibility(View.INVISIBLE);
        }

        // hide the distance information
        TextView tvDistance = (TextView) view.findViewById(R.id.bus_stop_item_label_distance);
        // The distance, when shown, is part of the road line instead of this label.
        tvDistance.setVisibility(View.GONE);
        return view;
    }

    public List<BusStop> getItemList() {
        return itemList;
    }

    public List<BusStop> getAllItemList() {
        return allItemList;
    }

    /**
     * Changes only the filter source and redraws. The shown rows stay as itemList until the next
     * filter publishes.
     */
    public void setAllItemList(List<BusStop> allItemList) {
        this.allItemList = allItemList;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every visible row makes getView pick up the new counters or progress states.
     */
    public void setAnyWheelBicycleInfoList(List<AnyWheelInfo> anyWheelBicycleInfoList) {
        this.anyWheelBicycleInfoList = anyWheelBicycleInfoList;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first entry whose stop code equals this stop's code, or null if
     * none matches. Objects.equals also treats two null codes as equal. A null list throws
     * NullPointerException at size(), which getView's catch handles.
     */
    private AnyWheelInfo getAnyWheelInfoByBusStop(BusStop busStop){
        AnyWheelInfo anyWheelInfo = null;
        boolean found = false;
        for (int i=0; i<anyWheelBicycleInfoList.size() && !found ; i++) {
            AnyWheelInfo tempAnyWheelInfo = anyWheelBicycleInfoList.get(i);
            if (Objects.equals(tempAnyWheelInfo.busStop.code, busStop.code)){
                anyWheelInfo = tempAnyWheelInfo;
                found = true;
            }
        }
        return anyWheelInfo;
    }

    private SpannableStringBuilder getBusStopInfo(BusStop busStop, AnyWheelInfo anyWheelInfo) {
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
            if (!distanceString.isEmpty()) {
                // Kilometres are assumed in the sense that the value is multiplied by 1000 and
                // truncated. For example, "1.05" gives 1050.0, then "1050m ".
                distanceString = Integer.toString((int) (Double.parseDouble(distanceString) * 1000.0)) + "m ";
                Spannable spannableDistance = new SpannableString(distanceString);
                spannableDistance.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bus_stop_distance)), 0, distanceString.length(), 0);
                ssb.append(spannableDistance);
            }
        }

        // A null anyWheelInfo throws here, and getView catches it and shows a road-only row. Any
        // state other than FINISH_REQUEST only shows the row's progress bar and appends nothing
        // more.
        if (anyWheelInfo.anyWheelInfoRequestState == AnyWheelInfoRequestState.FINISH_REQUEST){
            Integer anyWheelBicycleCounter = anyWheelInfo.anyWheelBicycleCounter;
            String separator = "|  ";
            Spannable spannableAnyWheel = new SpannableString(separator);
            // The span covers all 3 characters of the separator.
            spannableAnyWheel.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bus_stop_code)), 0, 3, 0);
            ssb.append(spannableAnyWheel);

            // Icon replaces the last character of the separator, shifted up to align with the text
            ImageSpan image = new ImageSpan(context, R.drawable.ic_anywheel_green_small) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint) {
                    Drawable b = getDrawable();
                    // save and restore keep this translation from shifting anything drawn after
                    // the icon.
                    canvas.save();
                    // The icon is lifted above the line bottom by half the font descent plus 11.
                    // For example, bottom 60, drawable bounds bottom 30 and descent 8 give 60 - 30
                    // - (4 + 11) = 15, so the canvas moves down 15 before drawing.
                    int transY = bottom - b.getBounds().bottom - (paint.getFontMetricsInt().descent / 2 + 11);
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };

            image.getDrawable().setTint(context.getResources().getColor(R.color.anywheel_green_text_color));
            // The image span covers the last character of the builder, which is the final space of
            // the separator just appended.
            ssb.setSpan(image, ssb.length()-1, ssb.length(), 0);

            String bicycleCounter = " " + AnyWheelUtil.getAnyWheelBicycleCounter(anyWheelBicycleCounter, context);
            // A counter of -1 replaces the formatted text with " --". The formatter has already
            // been called with that same value.
            if (anyWheelBicycleCounter.intValue() == -1){
                bicycleCounter = " --";
            }
            Spannable spannableAnyWheelDistance = new SpannableString(bicycleCounter);
            spannableAnyWheelDistance.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.anywheel_green_text_color)), 0, bicycleCounter.length(), 0);
            ssb.append(spannableAnyWheelDistance);

            // The counter is now shown, so this row's progress bar is hidden.
            anyWheelProgressBar.setVisibility(View.INVISIBLE);
        } else {
            anyWheelProgressBar.setVisibility(View.VISIBLE);
        }
        return ssb;
    }

}
