/*
 * String names for logged events and their parameters, covering journey planner, refreshes, home
 * page search, updates, contact us submissions and bus cleanliness submissions.
 */
package sg.com.telbebex.irisdroid.constant;

public interface LogKey {
    /**
     * Upper-case constants map to camel-case values, as JOURNEY_PLANNER_RESULT_PAGE to
     * "JourneyPlannerResultPage"; the value is the key text, not the field name.
     */
    public static final String JOURNEY_PLANNER_RESULT_PAGE = "JourneyPlannerResultPage";
    public static final String ServiceNumber = "ServiceNumber";
    public static final String Keyword = "Keyword";
    /**
     * IntentKey declares a BusStopCode field with the same value; a type implementing both
     * interfaces must qualify it, since an unqualified reference is ambiguous and fails to
     * compile.
     */
    public static final String BusStopCode = "BusStopCode";
    public static final String REFRESH_BUS_STOP = "RefreshBusStop";
    public static final String REFRESH_NEARBY_BUS = "RefreshNearbyBus";
    public static final String REFRESH_BOOKMARKS = "RefreshBookmarks";
    public static final String HOME_PAGE_SEARCH = "HomePageSearch";
    public static final String HOME_PAGE_SEARCH_TO_BUS_STOP = "HomePageSearchToBusStop";
    public static final String HOME_PAGE_SEARCH_TO_BUS_SERVICE = "HomePageSearchToBusService";
    public static final String HOME_PAGE_SEARCH_TO_PLANNER = "HomePageSearchToPlanner";
    public static final String UPDATES_TO_BUS_DELAYS = "UpdatesToBusDelays";
    public static final String UPDATES_TO_BUS_DIVERSIONS = "UpdatesToBusDiversions";
    public static final String JOURNEY_PLANNER_TAB = "JourneyPlannerTab";
    public static final String JOURNEY_PLANNER_DID_SELECT = "JourneyPlannerDidSelect";
    public static final String ContactUsComplimentSubmission = "ContactUsComplimentSubmission";
    public static final String ContactUsFeedbackSubmission = "ContactUsFeedbackSubmission";
    public static final String ContactUsComplaintSubmission = "ContactUsComplaintSubmission";
    public static final String ContactUsGeneralSubmission = "ContactUsGeneralSubmission";

    /**
     * These three parallel the POOR, FAIR and GOOD levels of BusCleanlinessRating; NONE has no
     * matching key.
     */
    public static final String BusCleanlinessGoodSubmission = "BusCleanlinessGoodSubmission";
    public static final String BusCleanlinessFairSubmission = "BusCleanlinessFairSubmission";
    public static final String BusCleanlinessPoorSubmission = "BusCleanlinessPoorSubmission";
    /**
     * The value drops the ContactUs prefix that the field name carries.
     */
    public static final String ContactUsTransportationService = "TransportationService";

}
