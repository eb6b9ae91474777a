/*
 * Shows a saved journey between two stops. It requests planner results for the bookmark's start
 * and end stop codes and takes the result returned by getShortestTravelTime. That result is drawn
 * twice: as a compact row of walk, arrow and bus icons with service numbers, and as a collapsible
 * step-by-step path of stop points and travel lines. The path sits in a RelativeLayout where each
 * step gets two consecutive view ids and is placed below the step two ids earlier, so the key
 * arithmetic in setRouteServicePathLayout sets the stacking order. Tapping the header toggles the
 * path, and the map button sends every trip's stops to MapActivity.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.JourneyPlannerParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerResult;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerTrip;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaMediumTextView;
import sg.com.telbebex.irisdroid.view.textview.HelveticaRegularTextView;

public class BookmarkJourneyPlannerDetailActivity extends Activity {

    /**
     * Read from the "BookmarkJourneyPlannerDetail" extra; supplies the start and end stop codes
     * for the request and the end stop used to decide whether a final walk is drawn.
     */
    private BookmarkJourneyPlanner bookmarkJourneyPlanner;
    private LinearLayout layoutResultContent;
    private RelativeLayout layoutResultRouteHeader;
    private RelativeLayout layoutResultServicePath;
    private ImageView collapseIcon;
    /**
     * Assigned only in the response callback; while it is null the map button does nothing.
     */
    private JourneyPlannerResult result;
    private View resultLine;
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_journeyp_detail);

        dialogLoading = DialogUtil.loadingDialog(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.bookmark_journeyp_detail_back_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so this activity expects to be started with
        // extras.
        bookmarkJourneyPlanner = extras.getParcelable("BookmarkJourneyPlannerDetail");

        // With no bookmark, only the back button is wired and no request is made.
        if (bookmarkJourneyPlanner != null) {
            TextView textTitle = (TextView) findViewById(R.id.bookmark_journeyp_detail_menu_title);
            textTitle.setText(bookmarkJourneyPlanner.getRouteName());

            layoutResultContent = (LinearLayout) findViewById(R.id.layout_bookmark_journeyp_detail_content);
            collapseIcon = (ImageView) findViewById(R.id.bookmark_journeyp_detail_collapse_icon);
            layoutResultServicePath = (RelativeLayout) findViewById(R.id.layout_bookmark_journeyp_detail_route_service_path);

            // callGenerateJourneyPlannerAPI uses layoutResultServicePath, which is why that view
            // is looked up above this call.
            callGenerateJourneyPlannerAPI();

            resultLine = findViewById(R.id.bookmark_journeyp_result_route_service_line);

            layoutResultRouteHeader = (RelativeLayout) findViewById(R.id.layout_bookmark_journeyp_detail_route_header);
            layoutResultRouteHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles on the path's visibility alone. GONE shows the path and line and
                    // switches to the collapse icon. Anything else hides the path, makes the line
                    // invisible while keeping its space, and switches to the uncollapse icon.
                    if (layoutResultServicePath.getVisibility() == View.GONE) {
                        resultLine.setVisibility(View.VISIBLE);
                        layoutResultServicePath.setVisibility(View.VISIBLE);
                        collapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.collapseicon));
                    } else {
                        resultLine.setVisibility(View.INVISIBLE);
                        layoutResultServicePath.setVisibility(View.GONE);
                        collapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.uncollapseicon));
                    }
                }
            });

            ImageView mapButton = (ImageView) findViewById(R.id.bookmark_journeyp_detail_map_button);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (result != null) {
                        ArrayList<BusStop> busStopList = new ArrayList<BusStop>();
                        // Flattens the stops of every trip, in trip order, into one list; nothing
                        // is de-duplicated, so a stop listed in two trips appears twice.
                        for (int i=0; i<result.getTripList().size(); i++) {
                            JourneyPlannerTrip trip = result.getTripList().get(i);

                            for (int j=0; j< trip.getBusStopList().size(); j++) {
                                busStopList.add(trip.getBusStopList().get(j));
                            }
                        }
                        redirectToMapPage(bookmarkJourneyPlanner.getRouteName(), busStopList);
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        dialogLoading.dismiss();
        super.onDestroy();
    }

    /**
     * Hides the path until a result arrives, shows the loading dialog and starts the request. The
     * callback hides the dialog, then either fills both layouts or hides the content area,
     * depending on the response.
     */
    public void callGenerateJourneyPlannerAPI() {
        layoutResultServicePath.setVisibility(View.GONE);

        XMLParserHandlerListener callback = new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object handlerObject, Object extra) {
                dialogLoading.hide();
                JourneyPlannerParserHandler parserHandler = (JourneyPlannerParserHandler) handlerObject;
                if (parserHandler != null) {
                    // An empty result list, or a null handler, hides the content area without any
                    // error message.
                    if (parserHandler.getJourneyPlannerResultList().size() > 0) {
                        // Only this one result is displayed, and it is kept for the map button.
                        result = parserHandler.getShortestTravelTime();

                        if (result != null) {
                            layoutResultContent.setVisibility(View.VISIBLE);
                            layoutResultServicePath.setVisibility(View.VISIBLE);
                            // For example, a time of 25 gives "Approx. 25 Min".
                            String timeString = "Approx. " + result.getTime() + " Min";
                            TextView textView = (TextView) findViewById(R.id.bookmark_journeyp_detail_route_approx);
                            textView.setText(timeString);

                            ArrayList<JourneyPlannerTrip> tripList = result.getTripList();
                            // setRouteServicePathLayout reads tripList.get(0), so both builders
                            // run only when there is a trip. Otherwise the time is shown but the
                            // rows are left unchanged.
                            if (tripList.size() > 0) {
                                setRouteServiceLayout(tripList);
                                setRouteServicePathLayout(tripList, bookmarkJourneyPlanner);
                            }
                        }

                    } else {
                        layoutResultContent.setVisibility(View.GONE);
                    }
                } else {
                    layoutResultContent.setVisibility(View.GONE);
                }
            }
        };

        dialogLoading.show();
        IrisAPI.generateJourneyPlannerTask(getApplicationContext(), bookmarkJourneyPlanner.getStartStopCode(), bookmarkJourneyPlanner.getEndStopCode(), callback);
    }

    /**
     * Builds the compact summary row: a leading walk icon, then for each of the first two trips an
     * arrow, a bus icon and "Svc <number>". When a trip boards at a different stop from where the
     * previous one ended, an extra walk icon and arrow go before its bus icon. For example,
     * services 10 and 20 with a change of stop give walk, arrow, bus Svc 10, arrow, walk, arrow,
     * bus Svc 20.
     */
    private void setRouteServiceLayout(ArrayList<JourneyPlannerTrip> tripList) {
        LinearLayout layoutRouteService = (LinearLayout) findViewById(R.id.layout_bookmark_journeyp_detail_route_service);
        // Cleared first so a repeated call does not append a second copy.
        layoutRouteService.removeAllViews();

        ImageView walkIcon = new ImageView(this);
        LinearLayout.LayoutParams walkIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        walkIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        walkIcon.setLayoutParams(walkIconLayoutParams);
        walkIcon.setImageDrawable(getResources().getDrawable(R.drawable.walkicon));
        layoutRouteService.addView(walkIcon);

        for (int i=0; i<tripList.size(); i++) {
            // Trips after the second are left out of this summary; setRouteServicePathLayout still
            // lists them all.
            if (i<2) {
                JourneyPlannerTrip trip = tripList.get(i);

                ImageView arrowIcon = new ImageView(this);
                arrowIcon.setPadding(20/*Pixels*/, 0, 0, 0);
                LinearLayout.LayoutParams arrowIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                arrowIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                arrowIcon.setLayoutParams(arrowIconLayoutParams);
                arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrowicon));
                layoutRouteService.addView(arrowIcon);

                JourneyPlannerTrip previousTrip = null;
                if (i>0) {
                    previousTrip = tripList.get(i-1);
                }

                if (previousTrip != null) {
                    String previousBusStopCode = previousTrip.getLastBusStop().getCode();
                    String currentBusStopCode = trip.getFirstBusStop().getCode();
                    // Stop codes are compared case-insensitively; a mismatch means the rider walks
                    // between stops.
                    if (!previousBusStopCode.equalsIgnoreCase(currentBusStopCode)) {
                        ImageView walkIcon2 = new ImageView(this);
                        walkIcon2.setPadding(20/*Pixels*/, 0, 0, 0);
                        LinearLayout.LayoutParams walkIconLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        walkIconLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
                        walkIcon2.setLayoutParams(walkIconLayoutParams2);
                        walkIcon2.setImageDrawable(getResources().getDrawable(R.drawable.walkicon));
                        layoutRouteService.addView(walkIcon2);

                        ImageView arrowIcon2 = new ImageView(this);
                        arrowIcon2.setPadding(20/*Pixels*/, 0, 0, 0);
                        LinearLayout.LayoutParams arrowIconLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        arrowIconLayoutParams2.gravity = Gravity.CENTER_VERTICAL;
                        arrowIcon2.setLayoutParams(arrowIconLayoutParams2);
                        arrowIcon2.setImageDrawable(getResources().getDrawable(R.drawable.arrowicon));
                        layoutRouteService.addView(arrowIcon2);
                    }
                }

                ImageView busIcon = new ImageView(this);
                busIcon.setPadding(20/*Pixels*/, 0, 0, 0);
                LinearLayout.LayoutParams busIconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                busIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                busIcon.setLayoutParams(busIconLayoutParams);
                busIcon.setImageDrawable(getResources().getDrawable(R.drawable.busicon));
                layoutRouteService.addView(busIcon);

                HelveticaRegularTextView textView = new HelveticaRegularTextView(this);
                textView.setPadding(20/*Pixels*/, 0, 0, 0);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(textLayoutParams);
                textView.setTextSize(14f);
                textView.setTextColor(Color.parseColor("#606060"));
                textView.setText("Svc " + trip.getServiceNo());
                layoutRouteService.addView(textView);
            }
        }
    }

    private void setRouteServicePathLayout(ArrayList<JourneyPlannerTrip> tripList, BookmarkJourneyPlanner bookmark) {
        layoutResultServicePath.removeAllViews();

        int startingKey = 1;
        // 3 is the first free key after the starting point, which takes ids 1 and 2.
        int nextLineKey = startingKey + 2;

        createStopPointLayout(false, "Starting Point", startingKey);

        JourneyPlannerTrip trip1 = tripList.get(0);

        String busStopFirst = trip1.getFirstBusStop().getDescription() + " (" + trip1.getFirstBusStop().getCode() + ")";

        String bywalking = "Walk to " + busStopFirst;

        createLineLayout(true, bywalking, "", nextLineKey);

        // After the walk line at 3 and the stop at 5, the next free key is 7.
        createStopPointLayout(false, busStopFirst, nextLineKey + 2);

        nextLineKey += 4;
        for (int i=0; i<tripList.size(); i++) {

            JourneyPlannerTrip trip = tripList.get(i);

            String busStopLast = trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
            String avalailableRoute = "Svc " + trip.getServiceNo() + " to " + busStopLast;
            String routeDetail = trip.getStopNumber() + " stops ("+ trip.getTime() +" Min)";

            // The last trip closes the path. If it stops at the bookmark's end code, that stop is
            // drawn as the destination. Otherwise a walk line and a separate destination point are
            // appended, using 8 keys instead of 4.
            if (i == tripList.size() - 1) {
                // LAST
                createLineLayout(false, avalailableRoute, routeDetail, nextLineKey);
                if (trip.getLastBusStop().getCode().equalsIgnoreCase(bookmark.getEndStopCode())) {
                    createStopPointLayout(true, busStopLast, nextLineKey + 2);
                    nextLineKey += 4;
                } else {
                    createStopPointLayout(false, busStopLast, nextLineKey + 2);
                    String destinationBywalking = "Walk to " + bookmark.getEndStopDescription() + " ("+bookmark.getEndStopCode()+")";
                    createLineLayout(true, destinationBywalking, "", nextLineKey + 4);
                    String busStopDestination = bookmark.getEndStopDescription() + " ("+bookmark.getEndStopCode()+")";
                    createStopPointLayout(true, busStopDestination, nextLineKey + 6);
                    nextLineKey += 8;
                }
            } else {

                JourneyPlannerTrip tripNext = tripList.get(i+1);
                boolean needWalk = false;
                if (tripNext != null) {
                    String firstBusStopCode = tripNext.getFirstBusStop().getCode();
                    String lastBusStopCode = trip.getLastBusStop().getCode();
                    // A walk is needed when the next trip boards at a different code from where
                    // this one alights.
                    needWalk = !firstBusStopCode.equalsIgnoreCase(lastBusStopCode);
                }

                if (tripNext != null && needWalk) {

                    createLineLayout(false, avalailableRoute, routeDetail, nextLineKey);
                    createStopPointLayout(false, busStopLast, nextLineKey + 2);

                    String bywalkingTo = "Walk to " + tripNext.getFirstBusStop().getDescription() + " ("+tripNext.getFirstBusStop().getCode()+")";
                    createLineLayout(true, bywalkingTo, "", nextLineKey + 4);
                    String otherBusStopTitle = tripNext.getFirstBusStop().getDescription() + " ("+tripNext.getFirstBusStop().getCode()+")";
                    createStopPointLayout(false, otherBusStopTitle, nextLineKey + 6);
                    nextLineKey += 8;

                } else {

                    createLineLayout(false, avalailableRoute, routeDetail, nextLineKey);
                    createStopPointLayout(false, busStopLast, nextLineKey + 2);
                    nextLineKey += 4;
                }
            }
        }
    }

    /**
     * Adds one stop point: an icon with id key, and a title with id key+1 to its right, both below
     * id key-2. Key 1 is the starting point, which gets extra top padding. isLast switches to the
     * destination icon with bottom padding.
     */
    private void createStopPointLayout(boolean isLast, String title, int key) {
        ImageView iconView = new ImageView(this);
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(30/*Pixels*/, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (key == 1) {
            iconView.setPadding(0, 20, 0, 0);
        }

        // For key 1 this is -1, which none of the generated views carries, since keys start at 1.
        int belowId = key - 2;

        iconViewLayoutParams.addRule(RelativeLayout.BELOW, belowId);
        iconView.setId(key);

        if (isLast == false) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.stopicon));
        } else {
            iconView.setPadding(0, 0, 0, 20);
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.destinationicon));
        }

        iconView.setLayoutParams(iconViewLayoutParams);
        layoutResultServicePath.addView(iconView);

        HelveticaMediumTextView titleView = new HelveticaMediumTextView(this);
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.leftMargin = 20;

        if (key == 1) {
            titleView.setPadding(0, 15, 0, 0);
        }

        titleView.setId(key+1);
        titleViewLayoutParams.addRule(RelativeLayout.BELOW, belowId);
        titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, key);

        titleView.setTextSize(13f);
        titleView.setTextColor(Color.parseColor("#606060"));
        titleView.setText(title);
        titleView.setLayoutParams(titleViewLayoutParams);
        layoutResultServicePath.addView(titleView);
    }

    /**
     * Adds one travel line of fixed 180 px height: a walk or bus strip icon with id key, and a
     * text block with id key+1 to its right, both below id key-2. Walk lines show only the title;
     * bus lines add grey detail text such as "12 stops (20 Min)".
     */
    private void createLineLayout(boolean bywalking, String title, String content, int key) {
        ImageView iconView = new ImageView(this);
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(30/*Pixels*/, 180);
        iconView.setId(key);

        int belowId = key - 2;
        iconViewLayoutParams.addRule(RelativeLayout.BELOW, belowId);

        if (bywalking) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.bywalking));
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.bybus));
        }

        iconView.setLayoutParams(iconViewLayoutParams);
        layoutResultServicePath.addView(iconView);

        RelativeLayout templateLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams templateLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 180);
        templateLayoutLayoutParams.leftMargin = 20;
        templateLayout.setGravity(Gravity.CENTER_VERTICAL);
        templateLayout.setId(key + 1);
        templateLayoutLayoutParams.addRule(RelativeLayout.BELOW, belowId);
        templateLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, key);
        templateLayout.setLayoutParams(templateLayoutLayoutParams);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HelveticaRegularTextView titleView = new HelveticaRegularTextView(this);
        titleView.setTextSize(13f);
        titleView.setTextColor(Color.parseColor("#606060"));
        titleView.setText(title);

        HelveticaRegularTextView contentView = new HelveticaRegularTextView(this);
        contentView.setTextSize(13f);
        contentView.setTextColor(Color.parseColor("#aaaaaa"));
        contentView.setText(content);

        linearLayout.addView(titleView);

        if (!bywalking) {
            linearLayout.addView(contentView);
        }

        templateLayout.addView(linearLayout);

        layoutResultServicePath.addView(templateLayout);
    }

    /**
     * Opens MapActivity with the route name as its title and the flattened stop list, with
     * "MapFromService" set to true.
     */
    private void redirectToMapPage(String routeName, ArrayList<BusStop> busList) {
        Intent mapIntent = new Intent(this, MapActivity.class);
        mapIntent.putExtra("MapFromService", true);
        mapIntent.putExtra("MapTitle", routeName);
        mapIntent.putParcelableArrayListExtra("MapBusStopList", busList);
        this.startActivity(mapIntent);
    }

}
