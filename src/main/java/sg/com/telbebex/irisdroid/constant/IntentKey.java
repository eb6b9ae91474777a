/*
 * Shared key constants: int request codes in the first block, then string keys grouped by feature
 * such as journey planner, bookmarks, frequent services, updates, FAQ and contact us. The string
 * value, not the field name, is what gets matched, so renaming a field keeps the key while editing
 * a value changes it. Fields of an interface are implicitly public static final, so the explicit
 * modifiers add nothing, and a type that implements IntentKey can use these names unqualified.
 */
package sg.com.telbebex.irisdroid.constant;

public interface IntentKey {
    /**
     * The first sixteen codes run from 1001 to 1016, one apart in declaration order; a new code
     * should take a value not already used in this block so it stays distinct from them.
     */
    public static final int AddressListRequest = 1001;
    public static final int BookmarkEditServiceStopRequest = 1002;
    public static final int BookmarkEditJourneyPlannerRequest = 1003;
    public static final int BookmarkEditRepeatRequest = 1004;
    public static final int BookmarkEditServiceRequest = 1005;
    public static final int JourneyPlannerStopSelectionRequest = 1006;
    public static final int needRefreshBookmarkRequest = 1007;
    public static final int needToEnableLocationSettingRequest = 1008;
    public static final int ContactUsFormRequest = 1009;
    public static final int ContactUsSearchRequest = 1010;
    public static final int ContactUsPreviewRequest = 1011;
    public static final int ContactUsAcknowledgementRequest = 1012;
    public static final int frequentEditBusStop = 1013;
    public static final int BusCleanlinessFormSearchServiceRequest = 1014;
    public static final int BusCleanlinessFormChooseImgRequest = 1015;
    public static final int BusCleanlinessFormSubmission = 1016;
    public static final int needRefreshMooveMediaRequest = 1012;

    /**
     * For most keys the value matches the field name letter for letter; UpdateDelay,
     * UpdateDiversion, UpdateOperationHours, the Firebase* constants, SelectedNatureOfFeedback and
     * BusCleanlinessSubmission differ, so search by value as well as by name when tracing a key.
     */
    public static final String Station = "Station";
    public static final String Address = "Address";
    public static final String MapTitle = "MapTitle";
    public static final String BusStopRoad = "BusStopRoad";
    public static final String BusStopDescription = "BusStopDescription";
    public static final String BusStopCode = "BusStopCode";

    /**
     * Journey planner keys split into start and end pairs for bookmarks and results, plus a stop
     * list, a single stop and an address title.
     */
    public static final String JourneyPlannerStopAddressTitle = "JourneyPlannerStopAddressTitle";
    public static final String JourneyPlannerStopList = "JourneyPlannerStopList";
    public static final String JourneyPlannerStopStart = "JourneyPlannerStopStart";
    public static final String JourneyPlannerStop = "JourneyPlannerStop";
    public static final String JourneyPlannerBookmarkEnd = "JourneyPlannerBookmarkEnd";
    public static final String JourneyPlannerBookmarkStart = "JourneyPlannerBookmarkStart";
    public static final String JourneyPlannerResultStart = "JourneyPlannerResultStart";
    public static final String JourneyPlannerResultEnd = "JourneyPlannerResultEnd";

    public static final String ShopType = "ShopType";
    public static final String ShopLocation = "ShopLocation";
    public static final String Shop = "Shop";

    public static final String BusStopStart = "BusStopStart";
    public static final String BusStopEnd = "BusStopEnd";

    public static final String AddressList = "AddressList";
    public static final String BusService = "BusService";
    public static final String Bookmark = "Bookmark";
    public static final String BookmarkEditStop = "BookmarkEditStop";
    public static final String BookmarkEditService = "BookmarkEditService";
    public static final String BookmarkEditServiceStop = "BookmarkEditServiceStop";
    public static final String BookmarkEditJourneyPlanner = "BookmarkEditJourneyPlanner";
    public static final String BookmarkJourneyPlannerDetail = "BookmarkJourneyPlannerDetail";
    public static final String BookmarkEditRepeat = "BookmarkEditRepeat";
    public static final String IsBus = "IsBus";
    public static final String IsFromHome = "IsFromHome";

    public static final String MapBusStopList = "MapBusStopList";
    public static final String MapBusServiceList = "MapBusServiceList";
    public static final String MapBusServiceDirection = "MapBusServiceDirection";
    public static final String MapBusServiceNo = "MapBusServiceNo";
    public static final String MapFromNearby = "MapFromNearby";
    public static final String MapFromService = "MapFromService";
    public static final String FromNearby = "FromNearby";

    /**
     * Frequent* keys cover editing a frequent service or stop and describing one by stop, service
     * number, direction, title and stop list.
     */
    public static final String FrequentEditBusService = "FrequentEditBusService";
    public static final String FrequentEditBusStop = "FrequentEditBusStop";
    public static final String FrequentBusStop = "FrequentBusStop";
    public static final String FrequentBusServiceNo = "FrequentBusServiceNo";
    public static final String FrequentBusServiceDirection = "FrequentBusServiceDirection";
    public static final String FrequentShowOTA = "FrequentShowOTA";
    public static final String FrequentBusStopList = "FrequentBusStopList";
    public static final String FrequentTitle = "FrequentTitle";
    public static final String AlternativeTransportStationCodeNum = "AlternativeTransportStationCodeNum";
    public static final String AlternativeTransportStationDesc = "AlternativeTransportStationDesc";
    public static final String ContactUsType = "ContactUsType";
    public static final String ContactUsSubmission = "ContactUsSubmission";
    public static final String UpdateStationCode = "UpdateStationCode";
    /**
     * These three values insert "Is" after "Update", so the field UpdateDelay holds UpdateIsDelay;
     * code matching on the literal text must use the value.
     */
    public static final String UpdateDelay = "UpdateIsDelay";
    public static final String UpdateDiversion = "UpdateIsDiversion";
    public static final String UpdateOperationHours = "UpdateIsOperationHours";
    public static final String UpdateDetailAnnouncement = "UpdateDetailAnnouncement";
    public static final String UpdateDetailTrain = "UpdateDetailTrain";
    public static final String UpdateDetailBus = "UpdateDetailBus";
    public static final String UpdateDetailBusNumber = "UpdateDetailBusNumber";
    public static final String MooveMediaDetailsTitle = "MooveMediaDetailsTitle";
    public static final String MooveMediaDetailsDealID = "MooveMediaDetailsDealID";
    public static final String MooveMediaDetails = "MooveMediaDetails";
    public static final String MooveMediaDeepLink = "MooveMediaDeepLink";
    public static final String FAQCategory = "FAQCategory";
    public static final String FAQOlderTutorial = "FAQOlderTutorial";
    public static final String FAQTutorialImages = "FAQTutorialImages";
    public static final String FAQTutorialDisplayDone = "FAQTutorialDisplayDone";
    public static final String FAQTutorialDisplaySBSGreetingScreen = "FAQTutorialDisplaySBSGreetingScreen";
    public static final String FAQQuestion = "FAQQuestion";
    public static final String ContactUsServiceNumber = "ContactUsServiceNumber";

    /**
     * Firebase* constants come in Log and Property pairs; the Log values carry leading and
     * trailing underscores and most Property values a leading space, all part of the string, so
     * trimming them changes the value wherever it is used.
     */
    public static final String FirebaseBannerClickLog = "_banner_click_prod_";
    public static final String FirebaseBannerClickProperty = " Banner Click";
    public static final String FirebaseBannerCallToActionLog = "_banner_calltoaction_prod_";
    public static final String FirebaseBannerCallToActionProperty = " Banner Call To Action";
    public static final String FirebaseBannerImpressionLog = "_banner_impression_prod_";
    public static final String FirebaseBannerImpressionProperty = " Banner Impression";
    public static final String FirebaseBannerFindOutMoreLog = "_banner_findoutmore_prod_";
    public static final String FirebaseBannerFindOutMoreProperty = " Banner Find Out More";
    public static final String LaunchApp = "LaunchApp";
    /**
     * Unlike the other Log values this one has no leading underscore, and its Property, like
     * FirebaseMyDealsProperty, has no leading space.
     */
    public static final String FirebaseShareDealLog = "share_deal_prod_";
    public static final String FirebaseShareDealProperty = "Share Deal";
    public static final String FirebaseIconClickLog = "_icon_click_prod_";
    public static final String FirebaseIconClickProperty = " Icon Click";
    public static final String FirebaseIconImpressionLog = "_icon_impression_prod_";
    public static final String FirebaseIconImpressionProperty = " Icon Impression";
    public static final String FirebaseBookmarkLog = "_banner_savedeal_prod_";
    public static final String FirebaseBookmarkProperty = " Banner Save Deal";
    public static final String FirebaseMyDealsProperty = "My Deals";

    public static final String FIREBASE_DEAL_ID_SUFFIX = "";

    /**
     * The value starts with a lower-case letter while the field starts with a capital, as with
     * BusCleanlinessSubmission below.
     */
    public static final String SelectedNatureOfFeedback = "selectedNatureOfFeedback";

    /**
     * Inside a type that implements IntentKey, the simple name BusCleanlinessRating or
     * BusCleanlinessFairRating means this String field, not the enum of the same name, because
     * Java prefers a variable over a type; write the enum with its package there.
     */
    public static final String BusCleanlinessRating = "BusCleanlinessRating";
    public static final String BusCleanlinessFairRating = "BusCleanlinessFairRating";

    public static final String BusCleanlinessSubmission = "busCleanlinessSubmission";
    public static final String ShouldEndNavigation = "ShouldEndNavigation";

    /**
     * These three keys use lower-case field names that match their values.
     */
    public static final String searchItem = "searchItem";
    public static final String anyWheelCounter = "anyWheelCounter";
    public static final String serviceNo = "serviceNo";
}
