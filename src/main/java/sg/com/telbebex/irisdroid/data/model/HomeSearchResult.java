/*
 * Holds the state of a home-screen search: three section headers, the bus stop, bus service,
 * journey planner address and Google autocomplete result lists, and per-section view-all and show
 * flags. All lists start empty, every view-all flag starts false and both show flags start true.
 * Setting the bus stop or bus service list also resets that section's show flag from the list's
 * size, so a list setter overrides any earlier setBusStopShow or setBusServiceShow value. Headers
 * are added only by initHomeSearchResultHeaders, which needs an Android Context to read string
 * resources, and toString prints their texts.
 */
package sg.com.telbebex.irisdroid.data.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class HomeSearchResult
{
    /**
     * Private, so other code reads it through getSearchTypeDelay; this class never uses it itself.
     */
    private static final long SEARCH_TYPE_DELAY = 500;
    /**
     * Read through getMaxItem; this class never trims any list to this limit.
     */
    private static final int MAX_ITEM = 3;

    private List<HomeSearchResultHeader> homeSearchResultHeaders;
    private List<BusStop> busStopList;
    private List<BusService> busServiceList;

    private List<HomeJourneyPlannerAddress> journeyPlannerAddressList;
    private List<GoogleResult> googleResults;

    private boolean busStopViewAll;
    private boolean busServiceViewAll;
    public boolean journeyPlannerViewAll;

    private boolean busStopShow;
    private boolean busServiceShow;

    public HomeSearchResult()
    {
        homeSearchResultHeaders = new ArrayList<>();
        busStopList = new ArrayList<>();
        busServiceList = new ArrayList<>();
        journeyPlannerAddressList = new ArrayList<>();
        googleResults = new ArrayList<>();

        busStopViewAll = false;
        busServiceViewAll = false;
        journeyPlannerViewAll = false;

        busStopShow = true;
        busServiceShow = true;
    }

    public List<HomeJourneyPlannerAddress> getJourneyPlannerAddressList()
    {
        return journeyPlannerAddressList;
    }

    public void setJourneyPlannerAddressList(List<HomeJourneyPlannerAddress> journeyPlannerAddressList)
    {
        this.journeyPlannerAddressList = journeyPlannerAddressList;
    }

    public List<GoogleResult> getGoogleResults()
    {
        return googleResults;
    }

    public void setGoogleResults(List<GoogleResult> googleResults)
    {
        this.googleResults = googleResults;
    }

    /**
     * Appends rather than replaces, so each call adds another three headers in the order bus
     * service, bus stop, journey planner, each with its progress bar off; call it once per
     * instance. A null context throws NullPointerException at the first getString.
     */
    public void initHomeSearchResultHeaders(Context context)
    {
        HomeSearchResultHeader tempHeader;
        {
            tempHeader = new HomeSearchResultHeader(context.getString(R.string.home_search_header_bus_service), false);
            getHomeSearchResultHeaders().add(tempHeader);

            tempHeader = new HomeSearchResultHeader(context.getString(R.string.home_search_header_bus_stop), false);
            getHomeSearchResultHeaders().add(tempHeader);

            tempHeader = new HomeSearchResultHeader(context.getString(R.string.home_search_header_journey_planner), false);
            getHomeSearchResultHeaders().add(tempHeader);
        }
    }

    public List<HomeSearchResultHeader> getHomeSearchResultHeaders()
    {
        return homeSearchResultHeaders;
    }

    public List<BusStop> getBusStopList()
    {
        return busStopList;
    }

    /**
     * Stores the given list itself, not a copy, then sets busStopShow true when it is empty and
     * false otherwise, e.g. two stops give false; a null list throws NullPointerException at
     * size() after the field is already assigned.
     */
    public void setBusStopList(List<BusStop> busStopList)
    {
        this.busStopList = busStopList;

        if (busStopList.size() == 0)
        {
            setBusStopShow(true);
        }
        else
        {
            setBusStopShow(false);
        }
    }

    public List<BusService> getBusServiceList()
    {
        return busServiceList;
    }

    /**
     * Same rule as setBusStopList for the bus service section: an empty list sets busServiceShow
     * true, a non-empty one sets it false, and null throws after assignment.
     */
    public void setBusServiceList(List<BusService> busServiceList)
    {
        this.busServiceList = busServiceList;

        if (busServiceList.size() == 0)
        {
            setBusServiceShow(true);
        }
        else
        {
            setBusServiceShow(false);
        }
    }

    public boolean isBusStopViewAll()
    {
        return busStopViewAll;
    }

    public void setBusStopViewAll(boolean busStopViewAll)
    {
        this.busStopViewAll = busStopViewAll;
    }

    public boolean isBusServiceViewAll()
    {
        return busServiceViewAll;
    }

    public void setBusServiceViewAll(boolean busServiceViewAll)
    {
        this.busServiceViewAll = busServiceViewAll;
    }

    public boolean isJourneyPlannerViewAll()
    {
        return journeyPlannerViewAll;
    }

    public void setJourneyPlannerViewAll(boolean journeyPlannerViewAll)
    {
        this.journeyPlannerViewAll = journeyPlannerViewAll;
    }

    public boolean isBusStopShow()
    {
        return busStopShow;
    }

    public void setBusStopShow(boolean busStopShow)
    {
        this.busStopShow = busStopShow;
    }

    public boolean isBusServiceShow()
    {
        return busServiceShow;
    }

    public void setBusServiceShow(boolean busServiceShow)
    {
        this.busServiceShow = busServiceShow;
    }

    @Override
    public String toString()
    {
        // Builds one line per header, each ending in a newline; after one
        // initHomeSearchResultHeaders call this gives three lines, and with no headers it returns
        // an empty string.
        String output = "";

        for (HomeSearchResultHeader homeSearchResultHeader : homeSearchResultHeaders)
        {
            output += homeSearchResultHeader.getHomeSearchResultHeaderText() + "\n";
        }

        return output;
    }

    public static int getMaxItem()
    {
        return MAX_ITEM;
    }

    public static long getSearchTypeDelay()
    {
        return SEARCH_TYPE_DELAY;
    }
}
