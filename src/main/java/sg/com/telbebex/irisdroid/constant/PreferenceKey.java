/*
 * String keys for stored app settings, grouped as data version markers, push registration details,
 * location, permission request flags, and install and safety message state. Extending
 * MvnApplication.PrefKey makes any static fields declared there reachable through PreferenceKey as
 * well.
 */
package sg.com.telbebex.irisdroid.constant;

import com.mavenlab.framework.MvnApplication;

public class PreferenceKey extends MvnApplication.PrefKey {
    public final static String IS_APP_RUNNING = "isAppRunning";
    public final static String LEGEND = "legend";
    /**
     * VERSION_APPS_TYPE stores under versionApps, without the Type part of its field name.
     */
    public final static String VERSION_APPS_TYPE = "versionApps";
    public final static String VERSION_MRT = "versionMRT";
    public final static String VERSION_STATION = "versionStation";
    public final static String VERSION_BUS_SERVICE = "versionBusService";
    public final static String VERSION_BUS_STOP = "versionBusStop";
    public final static String VERSION_SHOP_TYPE = "versionShopType";
    public final static String VERSION_SHOP_LOCATION = "versionShopLocation";

    /**
     * The stored key is showNewEnhancementsNew, not the field name, so only a change to this value
     * points the constant at a different entry.
     */
    public final static String SHOW_NEW_ENHANCEMENTS = "showNewEnhancementsNew";

    public final static String PUSH_NOTIF_DEVICE_SUPPORT = "pushNotifDeviceSupport";
    public final static String PUSH_NOTIF_REGISTERED = "pushNotifRegistered";
    public final static String REGISTRATION_ID = "registrationID";
    public final static String REGISTRATION_VERSION = "registrationVersion";
    public final static String IMMEDIATE_DATABASE_UPDATE_FOR_OPERATOR = "immediateDatabaseUpdateForOperator";
    public final static String IS_GCM = "isGCM";
    public final static String IRIS_KEY = "irisKey";
    /**
     * LATITUDE and LONGITUDE are two separate entries with no shared key, so each coordinate is
     * stored and read on its own.
     */
    public final static String LATITUDE = "latitude";
    public final static String LONGITUDE = "longitude";

    public final static String HAS_REQUESTED_READ_PHONE_STATE = "hasRequestedReadPhoneState";
    public final static String HAS_REQUESTED_CAMERA_STATE = "hasRequestedCameraState";
    public final static String HAS_REQUESTED_EXTERNAL_STORAGE_STATE = "hasRequestedExternalStorageState";
    /**
     * This holds its own string, separate from HAS_REQUESTED_CAMERA_STATE, so each constant reads
     * and writes its own preference entry.
     */
    public final static String SAFETY_MESSAGE_LAST_MODIFIED = "safetyMessageLastModified";
    public final static String FIRST_INSTALL = "firstInstall";

}
