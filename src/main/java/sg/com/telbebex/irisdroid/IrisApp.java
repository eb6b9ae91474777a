/*
 * Holds the app's process-wide state as static fields and persisted preferences, and wires
 * location lookup through Google Play services. onCreate reads the base URLs and line colours from
 * resources, builds the GoogleApiClient, connects it, and wraps it in an IrisLocationGPlaySvc.
 * That service reports back through the static locationResult callback, which stores coordinates
 * and then notifies whichever LocationListener is registered. Most other static methods read or
 * write the default SharedPreferences: keys, registration data, data-version dates,
 * permission-request flags and the cached legend JSON. Static methods that touch irisLocation,
 * mGoogleApiClient or gson need onCreate to have run first.
 */
package sg.com.telbebex.irisdroid;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.mavenlab.framework.MvnApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.telbebex.irisdroid.constant.PageKey;
import sg.com.telbebex.irisdroid.data.model.iris.FAQCategory;
import sg.com.telbebex.irisdroid.data.model.iris.Legend;
import sg.com.telbebex.irisdroid.data.model.iris.LegendArrayList;
import sg.com.telbebex.irisdroid.data.model.iris.MenuItem;
import sg.com.telbebex.irisdroid.data.model.iris.Notice;
import sg.com.telbebex.irisdroid.listener.LocationListener;
import sg.com.telbebex.irisdroid.util.IrisLocationGPlaySvc;
import sg.com.telbebex.irisdroid.util.LocationUtil;
import sg.com.telbebex.irisdroid.util.ResourcesUtil;

public class IrisApp extends MvnApplication implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "irisdroid.IrisApp";
    private static final String SBST = "SBST";

    /**
     * Request codes passed to ActivityCompat.requestPermissions; the matching code comes back to
     * the activity's permission-result callback, which is how the caller knows which prompt
     * answered.
     */
    public final static int ACCESS_FINE_LOCATION_REQUEST_CODE = 0x1;
    public final static int READ_PHONE_STATE_REQUEST_CODE = 0x2;
    public final static int READ_EXTERNAL_STORAGE_REQUEST_CODE = 0x2;
    public final static int ACCESS_CAMERA_REQUEST_CODE = 0x3;

    /**
     * Each base URL has a staging and a production value, loaded once in onCreate; the get*BaseURL
     * methods pick between them with isDebuggable().
     */
    private static String mAPIBaseURLStaging;
    private static String mAPIBaseURLProduction;

    private static String mAPIEnhBaseURLStaging;
    private static String mAPIEnhBaseURLProduction;

    private static String mAPIBaseURLContactUsBusCleanlinessStaging;
    private static String mAPIBaseURLContactUsBusCleanlinessProduction;

    /**
     * Contact-us form state shared across screens: setIsFromAcknowledgement(false) clears the type
     * and service number, but busCleanlinessRating is left as it was.
     */
    private static String busCleanlinessRating;
    private static String contactUsType;
    private static String contactUsServiceNumber;

    /**
     * In-memory copy of the legend list; getLegendInfo refills it from the "legend" preference
     * when it is null or empty.
     */
    private static ArrayList<Legend> legends;
    private static ConnectivityManager mConnectivityManager;
    private static GoogleApiClient mGoogleApiClient;
    private static IrisLocationGPlaySvc irisLocation;
    private static LocationListener locationListener;

    private static boolean isFromAcknowledgement ;
    /**
     * Location chosen by the callbacks below, either a fresh fix or Play services' last known
     * location; LocationUtil.isBetterLocation compares new fixes against it.
     */
    private static Location currentLocation;
    private static ArrayList<Notice> noticeList;
    private static Gson gson;

    private static String notificationMessage = "";
    private static String irisKey;
    private static String registrationID;

    /**
     * These fields mirror preference values: the getters re-read SharedPreferences on every call
     * and overwrite them, so the field only reflects the last get or set.
     */
    private static int registrationVersion;
    private static double latitude;
    private static double longitude;

    // new app versioning
    private static Date busServiceVersion;
    private static Date busStopVersion;
    private static Date mrtVersion;
    private static Date stationVersion;
    private static Date shopLocationVersion;
    private static Date shopTypeVersion;
    private static Date appsVersion;    // for general/common apps, update this

    /**
     * Resolved ARGB colour ints for the train lines, not resource ids; they stay 0 until onCreate
     * fills them.
     */
    private static int colorNE;
    private static int colorNS;
    private static int colorDT;
    private static int colorLRT;
    public static int notificationID = 0;
    private static List<MenuItem> menuItemList;
    /**
     * Tracks which menu page is current; nothing in this class reads it beyond the getter.
     */
    private static int currentPagePosition = 0;
    /**
     * Permission flags only ever go from false to true within this class (check* or
     * setLocationGranted), and as static fields they reset to false when the process restarts.
     */
    public static boolean haveCheckedLocationPermissionAndGranted = false;
    public static boolean haveCheckedReadPhoneStatePermissionAndGranted = false;
    public static boolean haveCheckedReadExternalStoragePermissionAndGranted = false;
    public static boolean haveCheckedCameraPermissionAndGranted = false;

    /**
     * MultiDex.install must run in attachBaseContext, before any class from a secondary dex file
     * is loaded, so it comes right after the base context is attached and before onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    /**
     * Static and built at class load, so it exists before onCreate; its methods still null-check
     * irisLocation because that is only assigned in onCreate.
     */
    private static IrisLocationGPlaySvc.LocationResult locationResult = new IrisLocationGPlaySvc.LocationResult() {
        // Forwards the start of a lookup to the registered listener so the UI can show progress;
        // with no listener registered it only logs.
        @Override
        public void onBeforeGetLocation() {
            Log.d(TAG, "onBeforeGetLocation " + (locationListener != null));
            if (locationListener != null) {
                locationListener.onBeforeGettingLocation();
            }
        }


        // Uses the incoming fix only when it is non-null and LocationUtil judges it better than
        // currentLocation. Otherwise it falls back to Play services' last known location, and
        // reports false to the listener only when neither is available.
        @Override
        public void getCurrentLocation(Location location) {
            Log.d(TAG, "getCurrentLocation triggered : " + (location==null));
            // A non-null fix that is not better than the current one is not kept; control drops to
            // the last-known fallback instead.
            if(location!=null && LocationUtil.isBetterLocation(location, currentLocation)){
                setLatitude(location.getLatitude());
                setLongitude(location.getLongitude());
                Log.d(TAG, "Get current location from " + location.getProvider() + " : " + latitude + "|" + longitude);
                currentLocation = location;
                triggerLocationListener(true);
            }else {
                // irisLocation can be null if this callback fires before onCreate has assigned it;
                // then the listener is simply told that nothing new was loaded.
                if(irisLocation!=null) {
                    Location loc = irisLocation.getLastKnownLocation();
                    if(loc!=null){
                        setLatitude(loc.getLatitude());
                        setLongitude(loc.getLongitude());
                        Log.d(TAG, "Get last known location from " + loc.getProvider() + " : " + latitude + "|" + longitude);
                        currentLocation = loc;
                        triggerLocationListener(true);
                    }
                    else{
                        triggerLocationListener(false);
                    }
                }else{
                    triggerLocationListener(false);
                }
            }
        }

        // On timeout the last known location is still stored, but the listener is told false
        // whether or not one was found.
        @Override
        public void onTimeoutGetCurrentLocation() {
            Log.d(TAG, "on Timeout Get Current Location");
            if(irisLocation!=null) {
                Location loc = irisLocation.getLastKnownLocation();
                if(loc!=null){
                    setLatitude(loc.getLatitude());
                    setLongitude(loc.getLongitude());
                    Log.d(TAG, "Get last known location from "+loc.getProvider()+" : "+latitude+"|"+longitude);
                    currentLocation=loc;
                    // Passes false even though coordinates were just updated, unlike the same
                    // branch in getCurrentLocation, which passes true.
                    triggerLocationListener(false);
                }
                else{
                    triggerLocationListener(false);
                }
            }else{
                triggerLocationListener(false);
            }

        }
    };

    /**
     * The boolean is passed straight through to onLocationFinishLoad; true means a usable location
     * was stored during this round.
     */
    private static void triggerLocationListener(boolean refreshFooterMenu) {
        // Reads the static field once into a local so the null check and the call act on the same
        // listener, even if setLocationListener runs in between.
        LocationListener listener = locationListener;
        if (listener == null) return;
        listener.onLocationFinishLoad(refreshFooterMenu);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Application is starting");
        // Flurry is set up first so that later events sent with sendFlurryLog have an initialised
        // agent; uncaught exceptions are left for other handlers.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(false)
                .build(this, getResources().getString(R.string.FLURRY_API_KEY));

        // Cached for sharedConnectivityManager; isNetworkConnected fetches its own manager instead
        // of using this one.
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Resources res = getResources();
        mAPIBaseURLStaging = res.getString(R.string.APIBaseURLStaging);
        mAPIBaseURLProduction = res.getString(R.string.APIBaseURLProduction);
        mAPIEnhBaseURLProduction = res.getString(R.string.APIBaseURLEnhProduction);
        mAPIEnhBaseURLStaging = res.getString(R.string.APIBaseURLEnhStaging);
        mAPIBaseURLContactUsBusCleanlinessStaging = res.getString(R.string.APIBaseURLContactUsBusCleanlinessStaging);
        mAPIBaseURLContactUsBusCleanlinessProduction = res.getString(R.string.APIBaseURLContactUsBusCleanlinessProduction);

        // Colours are resolved once against the application context, so the train-line getters are
        // cheap field reads afterwards.
        colorNE = ContextCompat.getColor(this.getApplicationContext(), R.color.train_line_NE_background);
        colorNS = ContextCompat.getColor(this.getApplicationContext(), R.color.train_line_NS_background);
        colorDT = ContextCompat.getColor(this.getApplicationContext(), R.color.train_line_DT_background);
        colorLRT = ContextCompat.getColor(this.getApplicationContext(), R.color.train_line_LRT_background);

        // noticeList starts empty rather than null, so getNoticeList can be iterated before any
        // notices are set; gson must exist before getLegendInfo or setLegendInfo is called.
        noticeList = new ArrayList<>();
        gson = new Gson();

        // The client must be built before initGooglePlayService, because connect() is called on
        // this field.
        mGoogleApiClient = new GoogleApiClient.Builder(getMvnApplication().getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // connect() is asynchronous: onConnected arrives later through this class, and by then
        // irisLocation, assigned on the next line, is in place.
        initGooglePlayService();
        irisLocation = new IrisLocationGPlaySvc(mGoogleApiClient, locationResult);
    }

    /**
     * Also used to reconnect after stopGooglePlayService; it dereferences mGoogleApiClient, so it
     * needs onCreate to have run first.
     */
    public static void initGooglePlayService() {
        Log.d(TAG, "initializing google play service");
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects only when connected, so calling it while a connection is still pending or
     * already closed does nothing.
     */
    public static void stopGooglePlayService(){
        Log.d(TAG, "stopping google play service");
        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a hint to the VM; it frees nothing that this class holds statically.
        System.gc();
    }

    /**
     * Holds a single listener: registering another replaces the previous one, and passing null
     * stops notifications, which triggerLocationListener tolerates.
     */
    public static void setLocationListener(LocationListener locationListener) {
        IrisApp.locationListener = locationListener;
    }

    public static LocationListener getLocationListener() {
        return locationListener;
    }

    /**
     * Requires onCreate to have built irisLocation; otherwise this throws NullPointerException.
     */
    public static void stopIrisLocationUpdates(){
        irisLocation.stopLocationUpdates();
    }

    /**
     * Returns false without asking irisLocation when the permission flag is not set; otherwise it
     * returns whatever irisLocation.getLocation() reports about starting the request.
     */
    public static boolean initIrisLocation(Context cs){
        boolean validRequest = false;
        Log.d(TAG, "initIrisLocation " + isLocationGranted());
        if(isLocationGranted()){
            validRequest = irisLocation.getLocation();
        }
        return validRequest;
    }
    /**
     * Seeds the stored coordinates from Play services' cache without notifying any listener; with
     * no cached location nothing changes.
     */
    public static void initIrisToLastKnownLocation(Context cs){
        Location loc = irisLocation.getLastKnownLocation();
        if(loc!=null){
            setLatitude(loc.getLatitude());
            setLongitude(loc.getLongitude());
            Log.d(TAG, "Get last known location from "+loc.getProvider()+" : "+ latitude +"|"+ longitude);
            currentLocation=loc;
        }
    }

    public static ConnectivityManager sharedConnectivityManager() {
        return mConnectivityManager;
    }

    /**
     * Picks the staging URL when isDebuggable() is true and the production URL otherwise; the two
     * methods below choose their URLs the same way.
     */
    public static String getAPIBaseURL() {
        if (isDebuggable()) {
            return mAPIBaseURLStaging;
        } else {
            return mAPIBaseURLProduction;
        }
    }

    public static String getAPIEnhBaseURL() {
        if (isDebuggable()) {
            return mAPIEnhBaseURLStaging;
        } else {
            return mAPIEnhBaseURLProduction;
        }
    }

    public static String getAPIContactUsBusCleanlinessBaseURL() {
        if (isDebuggable()) {
            return mAPIBaseURLContactUsBusCleanlinessStaging;
        } else {
            return mAPIBaseURLContactUsBusCleanlinessProduction;
        }
    }

    /**
     * Lazily loads the key from preferences once; a stored null leaves the field null, so each
     * later call reads preferences again.
     */
    public static String getIrisKey() {

        if (irisKey == null)
            irisKey = PreferenceManager.getDefaultSharedPreferences(getMvnApplication()).getString("irisKey", null);
        return irisKey;
    }

    /**
     * Updates the cache and the preference together; commit() writes synchronously on the calling
     * thread, unlike the apply() calls used by the other setters here.
     */
    public static void setIrisKey(String irisKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.irisKey = irisKey;
        prefs.edit().putString("irisKey", irisKey).commit();
    }

    public static String getRegistrationID() {
        if (registrationID == null)
            registrationID = PreferenceManager.getDefaultSharedPreferences(getMvnApplication()).getString("registrationID", null);
        return registrationID;
    }

    public static void setRegistrationID(String registrationID) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.registrationID = registrationID;
        prefs.edit().putString("registrationID", registrationID).apply();
    }

    /**
     * Integer.MIN_VALUE is returned when no version was ever stored, which lets callers tell
     * "never registered" apart from any real version code.
     */
    public static int getRegistrationVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        registrationVersion = prefs.getInt("registrationVersion", Integer.MIN_VALUE);
        return registrationVersion;
    }

    public static void setRegistrationVersion(int registrationVersion) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.registrationVersion = registrationVersion;
        prefs.edit().putInt("registrationVersion", registrationVersion).apply();
    }

    /**
     * Defaults to false until setIsGCM stores a value.
     */
    public static boolean getIsGCM() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("isGCM", false);
    }

    public static void setIsGCM(boolean isGCM) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication().getApplicationContext());
        prefs.edit().putBoolean("isGCM", isGCM).apply();
    }

    /**
     * Defaults to true, so a fresh install reads true until setFirstInstall(false) is stored.
     */
    public static boolean getFirstInstall() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("firstInstall", true);
    }

    public static void setFirstInstall(boolean firstInstall) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication().getApplicationContext());
        prefs.edit().putBoolean("firstInstall", firstInstall).apply();
    }

    /**
     * Invalid only when both stored coordinates equal the -1 sentinel that the getters return when
     * nothing is stored. For example, lat -1 and lng -1 gives false, while lat -1 and lng 103.8
     * gives true.
     */
    public static boolean isLocationValid() {

        double lat = getLatitude();
        double lng = getLongitude();
        return !((lat == -1) && (lng == -1));
    }

    /**
     * Stored as a string via Double.toString and parsed back by getLatitude; apply() updates the
     * in-memory preferences immediately, so a get right after this set sees the new value.
     */
    public static void setLatitude(double lat) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.latitude = lat;
        prefs.edit().putString("latitude", Double.toString(lat)).apply();
    }

    public static double getLongitude() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        // Falls back to the string "-1" when unset, which isLocationValid treats as no location.
        longitude = Double.parseDouble(prefs.getString("longitude", "-1"));
        return longitude;
    }

    public static void setLongitude(double lon) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.longitude = lon;
        prefs.edit().putString("longitude", Double.toString(lon)).apply();
    }

    public static double getLatitude() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        latitude = Double.parseDouble(prefs.getString("latitude", "-1"));
        return latitude;
    }

    public static void setCurrentLocation(Location currentLocation) {
        IrisApp.currentLocation= currentLocation;
    }

    public static Location getCurrentLocation(){
        return currentLocation;
    }

    /**
     * Exposes the shared callback so other code can hand the same result handler to a location
     * service.
     */
    public static IrisLocationGPlaySvc.LocationResult getLocationResult(){
        return locationResult;
    }

    /**
     * Defaults to false, meaning not registered until setPushNotificationRegistered(true) is
     * stored.
     */
    public static boolean getPushNotificationRegistered() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("pushNotifRegistered", false);
    }

    public static void setPushNotificationDeviceSupport(boolean status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication().getApplicationContext());
        prefs.edit().putBoolean("pushNotifDeviceSupport", status).apply();
    }

    /**
     * Defaults to true: the device is assumed to support push until false is stored.
     */
    public static boolean getPushNotificationDeviceSupport() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("pushNotifDeviceSupport", true);
    }

    public static void setPushNotificationRegistered(boolean status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication().getApplicationContext());
        prefs.edit().putBoolean("pushNotifRegistered", status).apply();
    }


    /**
     * Reads the stored millisecond timestamp on every call; a missing key gives 0, which is
     * Date(0), the epoch. Use checkVersionAppExist to tell "unset" from a stored zero.
     */
    public static Date getBusServiceVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionBusService", 0);
        busServiceVersion = new Date(versionInMilliSecond);
        return busServiceVersion;
    }

    /**
     * version must be non-null: getTime() on null throws after the field is assigned but before
     * the preference is written. The other update*VersionDate methods behave the same way.
     */
    public static void updateBusServiceVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        busServiceVersion = version;
        prefs.edit().putLong("versionBusService", version.getTime()).apply();
    }

    public static Date getBusStopVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionBusStop", 0);
        busStopVersion = new Date(versionInMilliSecond);
        return busStopVersion;
    }

    public static void updateBusStopVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        busStopVersion = version;
        prefs.edit().putLong("versionBusStop", version.getTime()).apply();
    }

    public static Date getMRTVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionMRT", 0);
        mrtVersion = new Date(versionInMilliSecond);
        return mrtVersion;
    }

    public static void updateMRTVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        mrtVersion = version;
        prefs.edit().putLong("versionMRT", version.getTime()).apply();
    }

    public static Date getStationVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionStation", 0);
        stationVersion = new Date(versionInMilliSecond);
        return stationVersion;
    }

    public static Date getShopLocationVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionShopLocation", 0);
        shopLocationVersion = new Date(versionInMilliSecond);
        return shopLocationVersion;
    }

    public static Date getShopTypeVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionShopType", 0);
        shopTypeVersion = new Date(versionInMilliSecond);
        return shopTypeVersion;
    }

    public static void updateStationVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        stationVersion = version;
        prefs.edit().putLong("versionStation", version.getTime()).apply();
    }

    public static void updateShopLocationVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        shopLocationVersion = version;
        prefs.edit().putLong("versionShopLocation", version.getTime()).apply();
    }

    public static void updateShopTypeVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        shopTypeVersion = version;
        prefs.edit().putLong("versionShopType", version.getTime()).apply();
    }

    public static Date getAppsVersionDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        long versionInMilliSecond = prefs.getLong("versionApps", 0);
        appsVersion = new Date(versionInMilliSecond);
        return appsVersion;
    }

    public static void updateAppsVersionDate(Date version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        appsVersion = version;
        prefs.edit().putLong("versionApps", version.getTime()).apply();
    }

    /**
     * Checks only whether the key exists, whatever its stored type, so a caller can tell a
     * never-saved version from the default Date(0) that the getters return.
     */
    public static boolean checkVersionAppExist(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        if(prefs.contains(key)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the list on every call, discarding the previous one. The ids run 0–8, 10, 12, 13
     * and 14, so list positions and ids differ after position 8.
     */
    public static void setMenuItemList(){
        menuItemList = new ArrayList<>();
        // Only Home is created with the boolean flag set to true.
        menuItemList.add(new MenuItem(0, "Home", "Home", "home", true, "home_image", "Home", PageKey.HOME_CLASS));
        menuItemList.add(new MenuItem(1, "Nearby", "Nearby", "nearby", false, "nearby_image", "Nearby", PageKey.NEARBY_CLASS));
        menuItemList.add(new MenuItem(2, "Bus", "Bus", "new_bus", false, "bus_image", "Bus", PageKey.BUS_CLASS));
        menuItemList.add(new MenuItem(3, "Train", "Train", "new_train", false, "train_image", "Train", PageKey.TRAIN_CLASS));
        menuItemList.add(new MenuItem(4, "Updates", "Updates", "updates", false, "updates_image", "Updates", PageKey.UPDATES_CLASS));

        menuItemList.add(new MenuItem(5, "Journey Planner", "Journey\nPlanner", "journeyp", false , "journeyp_image", "Journey_Planner", PageKey.JOURNEY_PLANNER_CLASS));
        menuItemList.add(new MenuItem(6, "Bookmarks", "Bookmarks", "bookmarks", false , "bookmarks_image","Bookmarks", PageKey.BOOKMARK_CLASS));

        menuItemList.add(new MenuItem(7, "Shops", "Shops", "shops", false, "shops_image", "Shops", PageKey.SHOPS_CLASS));
        menuItemList.add(new MenuItem(8, "Alternative Transport\nOptions", "Alternative\nTransport\nOptions", "alternative_transport", false, "alternative_transport_image",  "Alternative_Transport", PageKey.ALTERNATIVE_TRANSPORT_CLASS));

        menuItemList.add(new MenuItem(10, "Contact Us", "Contact Us", "contact_us", false, "contact_us_image", "Contact_Us", PageKey.CONTACT_US_CLASS));

        menuItemList.add(new MenuItem(12, "FAQs", "FAQs", "faqs", false, "faqs_image", "FAQs", PageKey.FAQS_CLASS));
        menuItemList.add(new MenuItem(13, "Terms & Conditions", "Terms and\nConditions", "tnc", false, "tnc_image","TNC", PageKey.TERMSCONDITIONS_CLASS));
        menuItemList.add(new MenuItem(14, "Search", "Search", "search", false, "search_image", "Search", PageKey.SEARCH_CLASS));
    }
    public static List<MenuItem> getMenuItemList(){
        return menuItemList;
    };

    /**
     * Indexes by list position, not by MenuItem id. For example, getMenuItem(9) returns Contact Us
     * (id 10) and getMenuItem(10) returns FAQs (id 12). Calling it before setMenuItemList throws
     * NullPointerException, and an index of 13 or more throws IndexOutOfBoundsException.
     */
    public static MenuItem getMenuItem(int index){
        return menuItemList.get(index);
    };

    public static void setCurrentPagePosition(int currentPagePosition) {
        IrisApp.currentPagePosition = currentPagePosition;
    }

    public static int getCurrentPagePosition() {
        return currentPagePosition;
    }

    /**
     * Persisted rather than static, so the value survives process death until setIsAppRunning
     * changes it.
     */
    public static boolean isAppRunning() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("isAppRunning",false);
    }

    public static void setIsAppRunning(boolean status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication().getApplicationContext());
        prefs.edit().putBoolean("isAppRunning", status).apply();
    }


    /**
     * Sends the legacy registration intent to the Play services package, carrying a PendingIntent
     * that identifies this app and the sender id from R.string.gcmID.
     */
    public static void registerRegistrationId(Context caller){

        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // FLAG_IMMUTABLE is used when SDK_INT is above 29, that is from API 30 on; older versions
        // get no flags.
        int flag = Build.VERSION.SDK_INT > 29 ? PendingIntent.FLAG_IMMUTABLE  : 0;
        intent.setPackage("com.google.android.gms");
        intent.putExtra("app", PendingIntent.getBroadcast(getMvnApplication().getApplicationContext(), 0, new Intent(), flag));
        intent.putExtra("sender", caller.getString(R.string.gcmID));
        caller.startService(intent);
    }

    /**
     * Returns the integer versionCode of this package; NameNotFoundException cannot normally
     * happen for the app's own package, so it is rethrown unchecked.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Scans every network the system reports and returns true at the first one in CONNECTED state;
     * returns false if the manager or its list is null, or if none is connected.
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getMvnApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();
            if (networkInfoList != null) {
                for (int i = 0; i < networkInfoList.length; i++) {
                    if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as services missing or
     * needing an update, gives false.
     */
    public static boolean isGooglePlayServicesAvailable(Activity currentActivity){
        return  GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currentActivity) == ConnectionResult.SUCCESS;
    }

    /**
     * Sets the flag only when the permission is granted and never clears it, so a later revocation
     * goes unnoticed until the process restarts.
     */
    public static void checkLocationPermissions(Activity currentActivity){
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            haveCheckedLocationPermissionAndGranted = true;
        }
    }

    /**
     * The result is delivered asynchronously to the activity, under
     * ACCESS_FINE_LOCATION_REQUEST_CODE.
     */
    public static void promptLocationPermission(Activity currentActivity){
        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);
    }

    public static boolean isLocationGranted(){
        return haveCheckedLocationPermissionAndGranted;
    }

    public static void setLocationGranted(){
        haveCheckedLocationPermissionAndGranted = true;
    }

    /**
     * When granted, it also records in preferences that the permission was asked about, so
     * isReadPhoneStateRequested reads true afterwards.
     */
    public static void checkReadPhoneStatePermissions(Activity currentActivity){
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            haveCheckedReadPhoneStatePermissionAndGranted = true;
            setReadPhoneStateRequested();
        }
    }

    public static void promptReadPhoneStatePermission(Activity currentActivity){
        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
    }

    public static boolean isReadPhoneStateGranted(){
        return haveCheckedReadPhoneStatePermissionAndGranted;
    }

    /**
     * Queries the system directly each time, unlike isReadPhoneStateGranted, which returns the
     * cached flag.
     */
    public static boolean isReadPhoneStatePermissionsDenied(Context context){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==  PackageManager.PERMISSION_DENIED;
    }

    public static boolean isReadPhoneStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("hasRequestedReadPhoneState", false);
    }

    public static void setReadPhoneStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        prefs.edit().putBoolean("hasRequestedReadPhoneState", true).apply();
    }

    /**
     * On a grant it sets the cached flag and marks the storage request as recorded in preferences.
     */
    public static void checkReadExternalStorageStatePermissions(Activity currentActivity){
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            haveCheckedReadExternalStoragePermissionAndGranted = true;
            setReadExternalStorageStateRequested();
        }
    }

    /**
     * On a grant it sets the camera flag and writes the "hasRequestedExternalStorageState"
     * preference; setCameraStateRequested is not called here.
     */
    public static void checkCameraStatePermissions(Activity currentActivity){
        if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            haveCheckedCameraPermissionAndGranted = true;
            setReadExternalStorageStateRequested();
        }
    }

    /**
     * Asks for storage and camera in one dialog; the result arrives under
     * READ_EXTERNAL_STORAGE_REQUEST_CODE with both permissions in its arrays.
     */
    public static void promptReadExternalStorageStatePermission(Activity currentActivity){
        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
    }

    public static void promptCameraStatePermission(Activity currentActivity){
        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.CAMERA}, ACCESS_CAMERA_REQUEST_CODE);
    }

    public static boolean isReadExternalStorageStateGranted(){
        return haveCheckedReadExternalStoragePermissionAndGranted;
    }

    public static boolean isHaveCheckedCameraPermissionAndGranted(){
        return haveCheckedCameraPermissionAndGranted;
    }
    /**
     * A live system query; it reflects revocations that the cached storage flag does not.
     */
    public static boolean isReadExternalStorageStatePermissionsDenied(Context context){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_DENIED;
    }

    public static boolean isReadExternalStorageStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("hasRequestedExternalStorageState", false);
    }

    /**
     * Defaults to false and becomes true only through setCameraStateRequested.
     */
    public static boolean isReadCameraStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("hasRequestedCameraState", false);
    }

    public static void setReadExternalStorageStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        prefs.edit().putBoolean("hasRequestedExternalStorageState", true).apply();
    }

    public static void setCameraStateRequested(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        prefs.edit().putBoolean("hasRequestedCameraState", true).apply();
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off reports
     * false.
     */
    public static boolean isLocationEnabled(Context context){
        LocationManager locationManager =
                (LocationManager) context.getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Wraps the single name/value pair in a fresh map, because Flurry's logEvent takes a parameter
     * map.
     */
    public static void sendFlurryLog(String eventName, String paramName, String paramValue){
        Map<String, String> logEntries = new HashMap<>();
        System.out.println("Flurry logging event for name: " + eventName + " with param: " + paramName + " and value: " + paramValue);
        logEntries.put(paramName, paramValue);
        FlurryAgent.logEvent(eventName, logEntries);
    }

    /**
     * params must be non-null, since toString() is called on it for the console line before the
     * event is sent.
     */
    public static void sendFlurryLog(String eventName, Map<String, String> params){
        System.out.println("Flurry logging event for name: " + eventName + " with params: " + params.toString());
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * This is a one off check taken on first install
     */
    public static boolean needImmediateDatabaseUpdateForOperator() {
        // Defaults to true, so the check runs once; updateImmediateDatabaseUpdateForOperator then
        // stores false permanently.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        return prefs.getBoolean("immediateDatabaseUpdateForOperator", true);
    }

    /**
     * This call when the app do the initial/immediate check to the database.
     */
    public static void updateImmediateDatabaseUpdateForOperator() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        prefs.edit().putBoolean("immediateDatabaseUpdateForOperator", false).apply();
    }

    /**
     * Builds a resource key from the category text: lowercased, apostrophes removed, spaces turned
     * into underscores, with "faq_" in front. For example, "Add Bookmarks" becomes
     * "faq_add_bookmarks", which selects the bookmarks guide images. The result is matched against
     * known string ids to pick images and flags.
     */
    public static FAQCategory getCategory(Context context, String txt) {
        String key = "faq_" + txt.toLowerCase().replaceAll("'", "")
                .toLowerCase().replaceAll(" ", "_")
                .toLowerCase().replaceAll(" ", "_");

        // The resolved id is compared against R.string constants in the switch; any id that
        // matches no case falls to default.
        int ids = ResourcesUtil.getResId(key, R.string.class);
        // The title stays as the raw input text except in the two cases that load it from
        // resources.
        String title = txt;
        String[] imageFiles = new String[]{};
        boolean showGuide = false;
        boolean showInApp = true;
        switch (ids) {
            // events/shows how to pages
            case R.string.faq_splash:
                title = context.getResources().getString(R.string.faq_splash);
                imageFiles = new String[]{
                        "faq_anywheel_screen1",
                        "faq_anywheel_screen2",
                        "faq_anywheel_screen3",
                        "faq_last_page"
                };
                showGuide = true;
                break;

            case R.string.faq_home_page:
                imageFiles = new String[]{
                        "faq_enhancedhomepage_screen1",
                        "faq_enhancedhomepage_screen2",
                        "faq_enhancedhomepage_screen3",
                        "faq_enhancedhomepage_screen4",
                        "faq_enhancedhomepage_screen5",
                        "faq_last_page"
                };
                showGuide = true;
                break;

            case R.string.faq_add_bookmarks:
                imageFiles = new String[]{
                        "image_3_1",
                        "image_3_2",
                        "image_3_3",
                        "faq_last_page"
                };
                showGuide = true;
                break;

            case R.string.faq_edit_or_delete_bookmarks:
                imageFiles = new String[]{
                        "image_5_1",
                        "image_5_2",
                        "faq_last_page"
                };
                showGuide = true;
                break;

            case R.string.faq_bus_locations_on_map:
                imageFiles = new String[]{
                        "faq_nearby_bus_stop_screen1",
                        "faq_nearby_bus_stop_screen2"
                };
                showGuide = true;
                break;

            // faq main
            case R.string.faq_deals_and_promotions:
                imageFiles = new String[]{
                        "faq_dealspromos_screen1",
                        "faq_dealspromos_screen2",
                        "faq_dealspromos_screen3",
                        "faq_dealspromos_screen4",
                        "faq_dealspromos_screen5",
                        "faq_dealspromos_screen6"
                };
                break;

            case R.string.faq_new_minor_update:
                imageFiles = new String[]{
                        "faq_enhanced_features_screen0",
                        "faq_enhanced_features_screen10"
                };
                break;

            case R.string.faq_bus_service_information:
                imageFiles = new String[]{
                        "faq_enhanced_features_screen9",
                        "faq_enhanced_features_screen2",
                        "faq_enhanced_features_screen3"
                };
                showInApp = false;
                break;

            case R.string.faq_bus_delay_and_diversion:
                imageFiles = new String[]{
                        "faq_enhanced_features_screen4",
                        "faq_enhanced_features_screen5"
                };
                break;

            case R.string.faq_journey_planner:
                imageFiles = new String[]{
                        "faq_enhanced_features_screen6",
                        "faq_enhanced_features_screen7"
                };
                break;

            case R.string.faq_bus_cleanliness_feedback:
                imageFiles = new String[]{
                        "faq_bus_cleanliness_screen1",
                        "faq_bus_cleanliness_screen2",
                        "faq_bus_cleanliness_screen3",
                        "faq_enhanced_features_screen10"
                };
                break;

            case R.string.faq_anywheel_bicycle_availability:
                imageFiles = new String[]{
                        "faq_anywheel_screen1",
                        "faq_anywheel_screen2",
                        "faq_anywheel_screen3"
                };
                title = context.getResources().getString(R.string.faq_anywheel_bicycle_availability);
                showGuide = true;
                showInApp = false;
                break;

            case R.string.faq_lift_maintenance:
                imageFiles = new String[]{
                        "faq_lift_maintenance_screen1",
                        "faq_lift_maintenance_screen2"
                };
                showGuide = true;
                break;

            // Unrecognised categories get no images and are hidden in the app, but a FAQCategory
            // is still returned rather than null.
            default:
                showInApp = false;
                break;
        }

        FAQCategory faq = new FAQCategory(title, imageFiles, showGuide, showInApp);
        return faq;
    }

    /**
     * This is to show enhancements to first time subscriber, even after update
     * checked version = is the last version of the app
     */
    public static boolean showNewEnhancements() {
        // Returns true while the stored marker differs from the literal, including before anything
        // is stored (the default is ""). The literal here and in updateShowNewEnhancements must
        // match, or the dialog will keep showing after it is acknowledged.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        String code = prefs.getString("showNewEnhancementsNew", "");
        String checked = "2.8.0";
        // show dialog unless 2.8.0 has already been recorded
        return !code.equals(checked);
    }

    /**
     * Stores the same marker string that showNewEnhancements compares against, which turns the
     * dialog off until that literal is changed.
     */
    public static void updateShowNewEnhancements() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        String checked = "2.8.0";
        prefs.edit().putString("showNewEnhancementsNew", checked).apply();
        prefs.edit().commit();
    }

    public static boolean isInvalidObject(Object object){
        return object == null;
    }

    public static boolean isValidObject(Object object){
        return object != null;
    }

    /**
     * Returns a resolved colour int, not a resource id. Null or any other value gets the default
     * label colour; only a match with the SBST constant, ignoring case, switches colours.
     */
    public static int getServiceNumberTextColor(String serviceNo){
        int serviceNumberTextColor=R.color.bus_service_label_text;

        if(serviceNo!=null){
            // SBST bus service no text color different from SMRT
            if(serviceNo.equalsIgnoreCase(SBST)){
                serviceNumberTextColor=R.color.bus_service_serviceNo_text;
            }
        }
        return ContextCompat.getColor(getMvnApplication().getApplicationContext(),serviceNumberTextColor);
    }

    public static int getColorNE() {
        return colorNE;
    }

    public static int getColorNS() {
        return colorNS;
    }

    public static int getColorDT() { return colorDT; }

    public static int getColorLRT() { return colorLRT; }

    /**
     * Returns the live list, not a copy, so changes made by callers are seen by every other user.
     */
    public static ArrayList<Notice> getNoticeList() {
        return noticeList;
    }

    public static void setNoticeList(ArrayList<Notice> noticeList) {
        IrisApp.noticeList = noticeList;
    }

    public static void setNotificationMessage(String notificationMessage) {
        IrisApp.notificationMessage = notificationMessage;
    }

    public static String getNotificationMessage(){
        return notificationMessage;
    }

    /**
     * Reloads from preferences whenever the cache is null or empty, so an empty list saved with
     * setLegendInfo is parsed again on each call. It returns null when nothing is stored, and it
     * needs gson from onCreate.
     */
    public static ArrayList<Legend> getLegendInfo(){

        if(legends == null || legends.size() == 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
            String legendString = prefs.getString("legend", null);
            if(legendString != null) {
                // The JSON holds a LegendArrayList wrapper whose legends field carries the list,
                // matching the shape that setLegendInfo writes.
                LegendArrayList legendArrayList = gson.fromJson(legendString, LegendArrayList.class);
                legends = legendArrayList.legends;
            } else
                legends = null;
        }
        return legends;
    }

    /**
     * Wraps the list in LegendArrayList before serialising, so the stored JSON has the field that
     * getLegendInfo reads back; the cache and the preference are updated together.
     */
    public static void setLegendInfo(ArrayList<Legend> legendList){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMvnApplication());
        IrisApp.legends = legendList;
        LegendArrayList legendArrayList = new LegendArrayList();
        legendArrayList.legends = legendList;
        prefs.edit().putString("legend", gson.toJson(legendArrayList)).apply();
    }

    public static boolean isFromAcknowledgement() {
        return isFromAcknowledgement;
    }

    /**
     * Clearing the flag also clears the contact-us type and service number; setting it to true
     * leaves them as they are.
     */
    public static void setIsFromAcknowledgement(boolean flag) {
        isFromAcknowledgement = flag;
        if(!flag) {
            contactUsType = null;
            contactUsServiceNumber = null;
        }
    }

    public static String getContactUsType() { return contactUsType; }

    public static void setContactUsType(String type) { contactUsType = type; }

    public static String getContactUsServiceNumber() { return contactUsServiceNumber; }

    public static void setContactUsServiceNumber(String serviceNumber) {
        contactUsServiceNumber = serviceNumber;
    }

    public static String getBusCleanlinessRating() { return busCleanlinessRating; }

    public static void setBusCleanlinessRating(String rating) { busCleanlinessRating = rating; }


    /**
     * Fires after the asynchronous connect() from onCreate or a reconnect succeeds; it lets
     * irisLocation start using the now-connected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Google Play Service connected...");
        irisLocation.initIrisLocationOnGoogleServiceConnected();
    }

    /**
     * Reconnects right away on suspension; a successful reconnect lands in onConnected again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Google Play Service connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Only logs the error code: no resolution is started and no retry follows, so location stays
     * unavailable until initGooglePlayService is called again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG,"Google Play Service connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }


}
