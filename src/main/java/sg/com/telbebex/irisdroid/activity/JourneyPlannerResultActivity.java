/*
 * Shows the quickest bus route between two stops handed in by the caller and rebuilds its result
 * views each time a fetch finishes. onCreate reads the two BusStop extras, wires the buttons and
 * calls callGenerateJourneyPlannerAPI. That method's listener stores the chosen
 * JourneyPlannerResult in the shared result field, then builds a compact icon strip with
 * setRouteServiceLayout and a step-by-step timeline with setRouteServicePathLayout. The timeline
 * is made of rows from createStopPointLayout and createLineLayout, which stack inside a
 * RelativeLayout by pointing at each other's numeric view ids. Swapping the stops exchanges the
 * two fields and fetches again, while the map and bookmark buttons pass the stored result or stops
 * on to other activities.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.JourneyPlannerParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerResult;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerTrip;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.util.DialogUtil;
import sg.com.telbebex.irisdroid.view.textview.HelveticaMediumTextView;
import sg.com.telbebex.irisdroid.view.textview.HelveticaRegularTextView;

public class JourneyPlannerResultActivity extends Activity {

    /**
     * Created once in onCreate and reused: shown before each request, hidden when parsing
     * completes, and dismissed only in onDestroy.
     */
    private Dialog dialogLoading;

    /**
     * The swap button exchanges these two in place, so the API call, the result path and the
     * bookmark page always use the current order.
     */
    private BusStop busStopStart, busStopEnd;
    private TextView stopStartTextView, stopEndTextView;
    private LinearLayout layoutResultContent;
    private ImageView collapseIcon;
    private RelativeLayout layoutResultServicePath, layoutResultRouteHeader;
    private View resultLine;
    /**
     * Stays null until a parse yields a result from getShortestTravelTime; the map button does
     * nothing while it is null.
     */
    private JourneyPlannerResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journey_planner_result);

        // Initialize SBS objects
        dialogLoading = DialogUtil.loadingDialog(this);

        // Back Button
        ImageButton backButton = (ImageButton)findViewById(R.id.journeyp_result_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Retrieve start (Bus Stop) from Journey Planner
        busStopStart = (BusStop)getIntent().getExtras().getParcelable("JourneyPlannerResultStart");

        // Retrieve end (Bus Stop) from Journey Planner
        busStopEnd = (BusStop)getIntent().getExtras().getParcelable("JourneyPlannerResultEnd");

        // If either stop is missing, no views are bound, no listeners are set and no request is
        // made, so the screen stays as the layout inflates it.
        if (busStopStart != null && busStopEnd != null) {
            // Start & End of Bus Stop
            stopStartTextView = (TextView) findViewById(R.id.journeyp_result_start_value);
            stopStartTextView.setGravity(Gravity.LEFT);
            stopStartTextView.setTextColor(this.getResources().getColor(R.color.journeyp_route_input_text));
            stopStartTextView.setText(busStopStart.getDescription() + ", " + busStopStart.getRoad());

            stopEndTextView = (TextView) findViewById(R.id.journeyp_result_end_value);
            stopEndTextView.setGravity(Gravity.LEFT);
            stopEndTextView.setTextColor(this.getResources().getColor(R.color.journeyp_route_input_text));
            stopEndTextView.setText(busStopEnd.getDescription() + ", " + busStopEnd.getRoad());

            // These fields must be assigned before callGenerateJourneyPlannerAPI runs, because it
            // hides layoutResultServicePath at once and its listener later uses
            // layoutResultContent.
            layoutResultContent = (LinearLayout) findViewById(R.id.layout_journeyp_result_content);

            collapseIcon = (ImageView) findViewById(R.id.journeyp_result_collapse_icon);
            layoutResultServicePath = (RelativeLayout) findViewById(R.id.layout_journeyp_result_route_service_path);

            // Call Journey Planner API (based on Bus Stop)
            callGenerateJourneyPlannerAPI();

            // Swap Button
            ImageView swapButton = (ImageView) findViewById(R.id.journeyp_result_swap_button);
            swapButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Swaps through a temporary so both labels and the next request use the
                    // reversed direction.
                    BusStop busStopStartTmp = busStopStart;
                    busStopStart = busStopEnd;
                    busStopEnd = busStopStartTmp;

                    stopStartTextView.setText(busStopStart.getDescription() + ", " + busStopStart.getRoad());
                    stopEndTextView.setText(busStopEnd.getDescription() + ", " + busStopEnd.getRoad());

                    // Refetches for the new direction; the call collapses the path panel first,
                    // and the listener replaces both route views rather than appending to them.
                    callGenerateJourneyPlannerAPI();
                }
            });

            // Map Button (from Start to End)
            ImageView mapButton = (ImageView) findViewById(R.id.journeyp_result_map_button);
            mapButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (result != null) {
                        ArrayList<BusStop> busStopList = new ArrayList<BusStop>();

                        // Flattens the stops of every trip, in trip order, into one list for the
                        // map; for example, trips with 3 and 4 stops give a list of 7.
                        for (int i=0; i<result.getTripList().size(); i++) {
                            JourneyPlannerTrip journeyPlannerTrip = result.getTripList().get(i);
                            for (int j=0; j<journeyPlannerTrip.getBusStopList().size(); j++) {
                                busStopList.add(journeyPlannerTrip.getBusStopList().get(j));
                            }
                        }

                        redirectToMapPage(busStopList);
                    }
                }
            });

            // Fare calculator button
            Button fareCalculatorButton = (Button) findViewById(R.id.journeyp_result_fare_calculator_button);
            fareCalculatorButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the fare calculator address from a string resource in whatever app
                    // handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_journeyp_farecalculator)));
                    startActivity(intent);
                }
            });

            // Transport options button
            Button transportOptionsButton = (Button) findViewById(R.id.journeyp_result_transport_options_button);
            transportOptionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_journeyp_transport_option)));
                    startActivity(intent);
                }
            });

            // Bookmark button
            Button bookmarkButton = (Button) findViewById(R.id.journeyp_result_bookmark_button);
            bookmarkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    redirectToBookmarkPage();
                }
            });

            // Route, Service & Path
            resultLine = findViewById(R.id.journeyp_result_route_service_line);

            layoutResultRouteHeader = (RelativeLayout) findViewById(R.id.layout_journeyp_result_route_header);
            layoutResultRouteHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the route path panel. The panel uses GONE so it takes no space when
                    // closed, while the divider uses INVISIBLE so it keeps its space; the icon
                    // swaps to show the current state.
                    if (layoutResultServicePath.getVisibility() == View.GONE) {
                        resultLine.setVisibility(View.VISIBLE);
                        layoutResultServicePath.setVisibility(View.VISIBLE);
                        collapseIcon.setImageDrawable(JourneyPlannerResultActivity.this.getResources().getDrawable(R.drawable.collapseicon));
                    } else {
                        resultLine.setVisibility(View.INVISIBLE);
                        layoutResultServicePath.setVisibility(View.GONE);
                        collapseIcon.setImageDrawable(JourneyPlannerResultActivity.this.getResources().getDrawable(R.drawable.uncollapseicon));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Safe to call even when the stops were missing, since the dialog is created before that
        // check.
        dialogLoading.dismiss();
        super.onDestroy();
    }

    /**
     * Collapses the path panel, shows the loading dialog and starts the request with the two stop
     * codes; the listener below runs when parsing completes and fills the result views.
     */
    public void callGenerateJourneyPlannerAPI() {
        layoutResultServicePath.setVisibility(View.GONE);

        XMLParserHandlerListener handlerListener = new XMLParserHandlerListener() {
            @Override
            public void onParsingCompleted(Object targetInstance, Object additionalInfo) {
                // hide rather than dismiss, so the same dialog can be shown again on the next
                // swap.
                dialogLoading.hide();

                JourneyPlannerParserHandler parserHandler = (JourneyPlannerParserHandler) targetInstance;

                // A null handler is treated as a failed fetch and hides the whole result content.
                if (parserHandler != null) {
                    IrisApp.sendFlurryLog("JourneyPlannerResultPage","","");

                    // An empty result list hides the content. If getShortestTravelTime returns
                    // null for a non-empty list, the views are left as they were.
                    if (parserHandler.getJourneyPlannerResultList().size() > 0) {
                        result = parserHandler.getShortestTravelTime();

                        if (result != null) {
                            layoutResultContent.setVisibility(View.VISIBLE);

                            // A time of 25, for example, gives "Approx. 25 Min", shown in both the
                            // summary and the route header.
                            String approx = "Approx. " + result.getTime() + " Min";

                            TextView approxValue = (TextView) findViewById(R.id.journeyp_result_approx_value);
                            TextView routeApprox = (TextView) findViewById(R.id.journeyp_result_route_approx);

                            approxValue.setText(approx);
                            routeApprox.setText(approx);

                            ArrayList<JourneyPlannerTrip> tripList = result.getTripList();
                            // Both builders read tripList.get(0), so they run only on a non-empty
                            // list.
                            if (tripList.size() > 0) {
                                setRouteServiceLayout(tripList);
                                setRouteServicePathLayout(tripList, busStopEnd);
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

        IrisAPI.generateJourneyPlannerTask(this.getApplicationContext(), busStopStart.getCode(), busStopEnd.getCode(), handlerListener);
    }

    /**
     * Builds the one-line summary strip: a walk icon, then for each of the first two trips an
     * arrow, an extra walk and arrow if the trip boards at a different stop than the previous trip
     * ended, a bus icon and "Svc" plus the service number. For trips A ending at X and B starting
     * at Y, the strip reads walk, arrow, bus, Svc A, arrow, walk, arrow, bus, Svc B.
     */
    private void setRouteServiceLayout(ArrayList<JourneyPlannerTrip> tripList) {
        LinearLayout layoutResultRouteService = (LinearLayout) findViewById(R.id.layout_journeyp_result_route_service);
        // Cleared first so a refetch after a swap replaces the strip instead of adding to it.
        layoutResultRouteService.removeAllViews();

        // Initial Journey
        ImageView imageViewW = new ImageView(this);
        LinearLayout.LayoutParams imageLayoutParamsW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParamsW.gravity = Gravity.CENTER_VERTICAL;
        imageViewW.setLayoutParams(imageLayoutParamsW);
        imageViewW.setImageDrawable(this.getResources().getDrawable(R.drawable.walkicon));
        layoutResultRouteService.addView(imageViewW);

        for (int i=0; i<tripList.size(); i++) {
            // Only the first two trips are drawn; later trips are skipped.
            if (i < 2) {
                JourneyPlannerTrip journeyPlannerTrip = tripList.get(i);

                ImageView imageViewA = new ImageView(this);
                imageViewA.setPadding(20,0,0, 0);
                LinearLayout.LayoutParams imageLayoutParamsA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                imageLayoutParamsA.gravity = Gravity.CENTER_VERTICAL;
                imageViewA.setLayoutParams(imageLayoutParamsA);
                imageViewA.setImageDrawable(this.getResources().getDrawable(R.drawable.arrowicon));
                layoutResultRouteService.addView(imageViewA);

                // Stop codes are compared case-insensitively; a differing code means the rider
                // walks between the two stops.
                if (i > 0 &&
                        !tripList.get(i-1).getLastBusStop().getCode().equalsIgnoreCase(journeyPlannerTrip.getFirstBusStop().getCode())) {
                    ImageView imageViewW2 = new ImageView(this);
                    imageViewW2.setPadding(20, 0, 0, 0);
                    LinearLayout.LayoutParams imageLayoutParamsW2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageLayoutParamsW2.gravity = Gravity.CENTER_VERTICAL;
                    imageViewW2.setLayoutParams(imageLayoutParamsW2);
                    imageViewW2.setImageDrawable(this.getResources().getDrawable(R.drawable.walkicon));
                    layoutResultRouteService.addView(imageViewW2);

                    ImageView imageViewA2 = new ImageView(this);
                    imageViewA2.setPadding(20, 0, 0, 0);
                    LinearLayout.LayoutParams imageLayoutParamsA2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageLayoutParamsA2.gravity = Gravity.CENTER_VERTICAL;
                    imageViewA2.setLayoutParams(imageLayoutParamsA2);
                    imageViewA2.setImageDrawable(this.getResources().getDrawable(R.drawable.arrowicon));
                    layoutResultRouteService.addView(imageViewA2);
                }

                ImageView imageViewB = new ImageView(this);
                imageViewB.setPadding(20, 0, 0, 0);
                LinearLayout.LayoutParams imageLayoutParamsB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageLayoutParamsB.gravity = Gravity.CENTER_VERTICAL;
                imageViewB.setLayoutParams(imageLayoutParamsB);
                imageViewB.setImageDrawable(this.getResources().getDrawable(R.drawable.busicon));
                layoutResultRouteService.addView(imageViewB);

                HelveticaRegularTextView textView = new HelveticaRegularTextView(this);
                textView.setPadding(20, 0, 0, 0);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(textViewLayoutParams);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#606060"));
                textView.setText("Svc " + journeyPlannerTrip.getServiceNo());
                layoutResultRouteService.addView(textView);
            }
        }
    }

    /**
     * Builds the vertical timeline as alternating stop rows and line rows, each row taking two
     * consecutive view ids (icon at tableId, text at tableId + 1) and placed below the icon two
     * ids earlier. The three fixed rows use ids 1, 3 and 5. For two trips that transfer at one
     * stop, with the second ending at busStopEnd, the ids run 1 start, 3 walk, 5 first stop, 7
     * service one, 9 transfer stop, 11 service two, 13 destination.
     */
    private void setRouteServicePathLayout(ArrayList<JourneyPlannerTrip> tripList, BusStop busStopEnd) {
        layoutResultServicePath.removeAllViews();

        String stop = null;

        createStopPointLayout(false,"Starting Point", 1);
        createLineLayout(true,"Walk to " + tripList.get(0).getFirstBusStop().getDescription() + " (" + tripList.get(0).getFirstBusStop().getCode() + ")", "", 3);
        stop = tripList.get(0).getFirstBusStop().getDescription() + " (" + tripList.get(0).getFirstBusStop().getCode() + ")";
        createStopPointLayout(false,stop, 5);

        // 7 is the first id after the three fixed rows.
        int tableId = 7;

        for (int i=0; i<tripList.size(); i++) {
            JourneyPlannerTrip trip = tripList.get(i);

            // The last trip always ends in a destination marker: on its own last stop if that code
            // matches busStopEnd, otherwise after an extra walk row to busStopEnd.
            if (i == tripList.size()-1) {
                String line = "Svc " + trip.getServiceNo() + " to " + trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                String stopInfo = trip.getStopNumber() + " stops (" + trip.getTime() + " Min)";

                createLineLayout(false,line, stopInfo, tableId);

                if (trip.getLastBusStop().getCode().equalsIgnoreCase(busStopEnd.getCode())) {
                    stop = trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    createStopPointLayout(true,stop, tableId + 2);
                    // The increment keeps the two-ids-per-row rule, though no row is added after
                    // the last trip.
                    tableId = tableId + 4;
                } else {
                    stop = trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    createStopPointLayout(false,stop, tableId + 2);

                    line = "Walk to " + busStopEnd.getDescription() + " (" + busStopEnd.getCode() + ")";
                    stopInfo = "";
                    createLineLayout(true,line, stopInfo, tableId + 4);
                    stop = busStopEnd.getDescription() + " (" + busStopEnd.getCode() + ")";
                    createStopPointLayout(true,stop, tableId + 6);

                    tableId = tableId + 8;
                }
            } else {
                // nextRoute is true when the next trip boards at a different stop than this one
                // ends at. That case adds walk and boarding-stop rows and advances tableId by 8;
                // otherwise it advances by 4.
                boolean nextRoute = false;

                JourneyPlannerTrip nextTrip = null;

                // Always true in this branch, because the last index is handled above.
                if (i + 1 < tripList.size()) {
                    nextTrip = tripList.get(i + 1);
                    nextRoute = !nextTrip.getFirstBusStop().getCode().equalsIgnoreCase(trip.getLastBusStop().getCode());
                }

                if (nextTrip != null && nextRoute) {
                    // Bus Service
                    String line = "Svc " + trip.getServiceNo() + " to " + trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    String stopInfo = trip.getStopNumber() + " stops (" + trip.getTime() + " Min)";
                    createLineLayout(false,line, stopInfo, tableId);

                    // Intermediate Stop
                    stop = trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    createStopPointLayout(false,stop, tableId + 2);

                    // Walking
                    line = "Walk to " + nextTrip.getFirstBusStop().getDescription() + " (" + nextTrip.getFirstBusStop().getCode() + ")";
                    stopInfo = "";
                    createLineLayout(true,line, stopInfo, tableId + 4);

                    // Intermediate Stop
                    stop = nextTrip.getFirstBusStop().getDescription() + " (" + nextTrip.getFirstBusStop().getCode() + ")";
                    createStopPointLayout(false,stop, tableId + 6);

                    tableId = tableId + 8;
                } else {
                    // Bus Service
                    String line = "Svc " + trip.getServiceNo() + " to " + trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    String stopInfo = trip.getStopNumber() + " stops (" + trip.getTime() + " Min)";
                    createLineLayout(false,line, stopInfo, tableId);

                    // Intermediate Stop
                    stop = trip.getLastBusStop().getDescription() + " (" + trip.getLastBusStop().getCode() + ")";
                    createStopPointLayout(false,stop, tableId + 2);

                    tableId = tableId + 4;
                }
            }
        }
    }

    /**
     * Adds one stop row: a 30-pixel-wide icon with id tableId and a text view with id tableId + 1
     * to its right, both placed below view tableId - 2, which is the previous row's icon.
     * Destination rows get the destination icon and bottom padding. Id 1 marks the very first row,
     * which gets extra top padding on both views.
     */
    private void createStopPointLayout(boolean destination, String content, int tableId) {
        ImageView imageLineNode = new ImageView(this);
        RelativeLayout.LayoutParams imageLineNodeParams = new RelativeLayout.LayoutParams(30, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (tableId == 1) {
            imageLineNode.setPadding(0,20,0,0);
        }

        imageLineNodeParams.addRule(RelativeLayout.BELOW, tableId - 2);
        imageLineNode.setId(tableId);

        if (destination == false) {
            imageLineNode.setImageDrawable(this.getResources().getDrawable(R.drawable.stopicon));
        } else {
            imageLineNode.setPadding(0,0,0,20);
            imageLineNode.setImageDrawable(this.getResources().getDrawable(R.drawable.destinationicon));
        }

        imageLineNode.setLayoutParams(imageLineNodeParams);
        layoutResultServicePath.addView(imageLineNode);

        HelveticaMediumTextView headerText = new HelveticaMediumTextView(this);
        RelativeLayout.LayoutParams headerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerTextParams.leftMargin = 20;

        if (tableId == 1) {
            headerText.setPadding(0,15,0,0);
        }

        headerText.setId(tableId + 1);

        headerTextParams.addRule(RelativeLayout.BELOW, tableId - 2);
        headerTextParams.addRule(RelativeLayout.RIGHT_OF, tableId);

        headerText.setTextSize(13f);
        headerText.setTextColor(Color.parseColor("#606060"));
        headerText.setText(content);
        headerText.setLayoutParams(headerTextParams);

        layoutResultServicePath.addView(headerText);
    }

    /**
     * Adds one travel segment row: a 30 by 180 pixel bus or walk line image with id tableId, and
     * to its right a container with id tableId + 1. The container holds the header and, for bus
     * segments only, a grey sub-header such as "5 stops (12 Min)". Walking rows drop the
     * sub-header, so callers pass an empty string for it.
     */
    private void createLineLayout(boolean walking, String headerString, String subHeaderString, int tableId) {
        ImageView imageLineNode = new ImageView(this);
        RelativeLayout.LayoutParams imageLineNodeParams = new RelativeLayout.LayoutParams(30, 180);

        imageLineNode.setId(tableId);
        imageLineNodeParams.addRule(RelativeLayout.BELOW, tableId - 2);

        if (walking == true) {
            imageLineNode.setImageDrawable(this.getResources().getDrawable(R.drawable.bywalking));
        } else {
            imageLineNode.setImageDrawable(this.getResources().getDrawable(R.drawable.bybus));
        }

        imageLineNode.setLayoutParams(imageLineNodeParams);
        layoutResultServicePath.addView(imageLineNode);

        RelativeLayout layoutService = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutServiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 180);
        layoutServiceParams.leftMargin = 20;
        layoutService.setGravity(Gravity.CENTER_VERTICAL);
        layoutService.setId(tableId + 1);
        layoutServiceParams.addRule(RelativeLayout.BELOW, tableId - 2);
        layoutServiceParams.addRule(RelativeLayout.RIGHT_OF, tableId);
        layoutService.setLayoutParams(layoutServiceParams);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        HelveticaRegularTextView headerText = new HelveticaRegularTextView(this);
        headerText.setTextSize(13f);
        headerText.setTextColor(Color.parseColor("#606060"));
        headerText.setText(headerString);

        HelveticaRegularTextView subHeaderText = new HelveticaRegularTextView(this);
        subHeaderText.setTextSize(13f);
        subHeaderText.setTextColor(Color.parseColor("#aaaaaa"));
        subHeaderText.setText(subHeaderString);

        linearLayout.addView(headerText);

        if (walking == false) {
            linearLayout.addView(subHeaderText);
        }

        layoutService.addView(linearLayout);
        layoutResultServicePath.addView(layoutService);
    }

    /**
     * MapFromService true together with the flattened trip stops.
     */
    private void redirectToMapPage(ArrayList<BusStop> busStopList) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("MapFromService", true);
        intent.putExtra("MapTitle", this.getString(R.string.title_journeyp_result));
        intent.putParcelableArrayListExtra("MapBusStopList", busStopList);
        startActivity(intent);
    }

    /**
     * Passes the current stop fields, so a bookmark made after a swap stores the swapped order.
     */
    private void redirectToBookmarkPage() {
        Intent intent = new Intent(this, JourneyPlannerBookmarkActivity.class);
        intent.putExtra("JourneyPlannerBookmarkStart", this.busStopStart);
        intent.putExtra("JourneyPlannerBookmarkEnd", this.busStopEnd);
        startActivity(intent);
    }
}
