/*
 * Wraps the app's content-provider tables (MRT, bus services, bus stops, bookmarks, stations,
 * search history, journey-planner bookmarks, shop locations, shop types and Moove Media deals) in
 * static helpers. Each helper queries through the Context's ContentResolver and turns every cursor
 * row into a model object. The update methods that take a Date all sync the same way: each
 * incoming item is looked up by its key, then either merged into the stored row or inserted, and
 * stamped with a version string built from that date. Afterwards every row whose version differs
 * is deleted and IrisApp is given the new version date. Reader methods walk the cursor from first
 * to last row and close it; some then drop duplicates by a case-insensitive code or sort with a
 * comparator. Each method opens and closes its own cursors, so no state is shared between calls
 * beyond the provider's tables, though bookmark readers can only resolve stops and services that a
 * sync has stored.
 */
package sg.com.telbebex.irisdroid.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.comparator.BusServiceComparator;
import sg.com.telbebex.irisdroid.comparator.BusStopComparator;
import sg.com.telbebex.irisdroid.comparator.MRTComparator;
import sg.com.telbebex.irisdroid.comparator.ShopTypeComparator;
import sg.com.telbebex.irisdroid.comparator.StationComparator;
import sg.com.telbebex.irisdroid.comparator.TrainComparator;
import sg.com.telbebex.irisdroid.data.model.moove.Deal;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;
import sg.com.telbebex.irisdroid.data.provider.MRT;
import sg.com.telbebex.irisdroid.data.provider.MooveMedia;
import sg.com.telbebex.irisdroid.data.provider.SearchHistory;
import sg.com.telbebex.irisdroid.data.provider.ShopLocation;
import sg.com.telbebex.irisdroid.data.provider.ShopType;
import sg.com.telbebex.irisdroid.data.provider.Station;

/**
 * Holds only static methods and a log tag; each method uses the Context to reach the
 * ContentResolver and to pass to the models' addRecord and updateRecord calls.
 */
public class DatabaseUtil {

    /**
     * Tag for the debug messages written by the add methods and by getSingleMooveMedia.
     */
    private static String TAG = "irisdroid.DatabaseUtil";

    /**
     * Syncs the MRT table to jsonDataMRT, keyed by code; the list and the date must be non-null.
     */
    public static void updateMRTRecordDatabase(Context pContext, ArrayList<MRT> jsonDataMRT, Date today) {
        Uri uriMRT = MRT.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorMRT = null;
        // The stamp is the date formatted as a 14-digit string in the device's default time zone,
        // and every row touched in this call gets the same stamp, which the final delete uses to
        // tell kept rows from stale ones.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (MRT jsonObjMRT : jsonDataMRT) {
            // One lookup query runs per incoming item, so a sync of n items makes n queries plus n
            // inserts or updates.
            cursorMRT = contentResolver.query(uriMRT, null,
                    "code=?",
                    new String[]{jsonObjMRT.code}, null);
            // An existing row keeps its stored fields and takes the incoming descp only when it is
            // non-empty, so a blank description in the feed never wipes a stored one; incoming
            // descp must be non-null because isEmpty is called on it.
            if (cursorMRT.moveToFirst()) {
                MRT storageMRT = new MRT(cursorMRT);
                if (!jsonObjMRT.descp.isEmpty()) {
                    storageMRT.descp = jsonObjMRT.descp;
                }
                storageMRT.version = newVersion;
                storageMRT.updateRecord(pContext);
            } else {
                jsonObjMRT.version = newVersion;
                jsonObjMRT.addRecord(pContext);
            }
            // Each iteration closes its cursor before the next query, so at most one lookup cursor
            // is open at a time.
            if (cursorMRT != null && !cursorMRT.isClosed())
                cursorMRT.close();
        }
        // Deletes every MRT row not stamped in this call, so a code missing from the feed
        // disappears. With an empty list no row gets the new stamp and the table is cleared,
        // except rows already carrying the same second's stamp from an earlier call.
        contentResolver.delete(uriMRT, "version!=?", new String[]{newVersion});
        // Reached only after the delete, so an exception in the loop leaves the stored version
        // date unchanged.
        IrisApp.updateMRTVersionDate(today);
    }

    /**
     * Reads every MRT row in provider order, then sorts with MRTComparator; an empty table gives
     * an empty list.
     */
    public static List<MRT> getMRTRecordDatabase(Context pContext) {
        List<MRT> mrtArray = new ArrayList<MRT>();
        Cursor cursorMRT = pContext.getContentResolver().query(MRT.CONTENT_URI, null, null, null, null);
        if (cursorMRT.moveToFirst()) {
            do {
                MRT storageMRT = new MRT(cursorMRT);
                mrtArray.add(storageMRT);
            }
            while (cursorMRT.moveToNext());
        }
        if (cursorMRT != null && !cursorMRT.isClosed())
            cursorMRT.close();

        Collections.sort(mrtArray, new MRTComparator());

        return mrtArray;
    }

    /* IrisRecords.BUS_SERVICE */
    public static void addBusServiceRecordDatabase(Context pContext, BusService busService) {
        // Inserts busService with no lookup for an existing serviceNo and direction and keeps
        // whatever version it already holds, so the next versioned sync deletes this row unless
        // that sync's list contains the same key.
        Uri uriBusService = BusService.CONTENT_URI;
        busService.addRecord(pContext);
    }

    /**
     * Syncs bus services keyed by serviceNo and direction together, so each direction of a service
     * is a separate row with its own stamp.
     */
    public static void updateBusServiceRecordDatabase(Context pContext, ArrayList<BusService> jsonDataBusService, Date today) {
        Uri uriBusService = BusService.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusService = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (BusService jsonObjBusService : jsonDataBusService) {
            cursorBusService = contentResolver.query(uriBusService, null,
                    "serviceNo=? AND direction=?",
                    new String[]{jsonObjBusService.serviceNo, jsonObjBusService.direction},
                    null);
            // direction, toBusStop and fromBusStop are replaced only by non-empty incoming values
            // and must be non-null in the incoming object. operator, roadDiversion, busDelay and
            // servicesOTA are always overwritten, even when the feed carries empty values.
            if (cursorBusService.moveToFirst()) {
                BusService storageBusService = new BusService(cursorBusService);
                if (!jsonObjBusService.direction.isEmpty()) {
                    storageBusService.direction = jsonObjBusService.direction;
                }
                if (!jsonObjBusService.toBusStop.isEmpty()) {
                    storageBusService.toBusStop = jsonObjBusService.toBusStop;
                }
                if (!jsonObjBusService.fromBusStop.isEmpty()) {
                    storageBusService.fromBusStop = jsonObjBusService.fromBusStop;
                }
                storageBusService.operator = jsonObjBusService.operator;
                storageBusService.version = newVersion;
                storageBusService.roadDiversion = jsonObjBusService.roadDiversion;
                storageBusService.busDelay = jsonObjBusService.busDelay;
                storageBusService.servicesOTA = jsonObjBusService.servicesOTA;
                storageBusService.updateRecord(pContext);
            } else {
                // A key not yet stored is inserted as the incoming object, stamped first so the
                // delete below keeps it.
                jsonObjBusService.version = newVersion;
                jsonObjBusService.addRecord(pContext);
            }
            if (cursorBusService != null && !cursorBusService.isClosed())
                cursorBusService.close();
        }
        // Removes services absent from this list. If a service's direction changes in the feed,
        // the new direction is inserted as a new row and the old direction's row is deleted here.
        contentResolver.delete(uriBusService, "version!=?", new String[]{newVersion});
        IrisApp.updateBusServiceVersionDate(today);
    }

    /**
     * Fills in the caller's objects from stored rows matched on serviceNo and direction, changing
     * and returning the same list; items with no stored row keep their own values.
     */
    public static ArrayList<BusService> updateBusServiceObjectFromDatabase(Context pContext,
                                                                           ArrayList<BusService> jsonDataBusService) {
        Uri uriBusService = BusService.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusService = null;
        for (BusService jsonObjBusService : jsonDataBusService) {
            cursorBusService = contentResolver.query(uriBusService, null,
                    "serviceNo=? AND direction=?",
                    new String[]{jsonObjBusService.serviceNo, jsonObjBusService.direction},
                    null);
            if (cursorBusService.moveToFirst()) {
                BusService storageBusService = new BusService(cursorBusService);
                // Stored from and to stops, version, diversion, delay and servicesOTA replace
                // whatever the incoming object held, while operator and any other fields stay as
                // received.
                jsonObjBusService.fromBusStop = storageBusService.fromBusStop;
                jsonObjBusService.toBusStop = storageBusService.toBusStop;
                jsonObjBusService.version = storageBusService.version;

                jsonObjBusService.roadDiversion = storageBusService.roadDiversion;
                jsonObjBusService.busDelay = storageBusService.busDelay;
                jsonObjBusService.servicesOTA = storageBusService.servicesOTA;
            }
            if (cursorBusService != null && !cursorBusService.isClosed())
                cursorBusService.close();
        }

        return jsonDataBusService;
    }

    /**
     * Writes roadDiversion as "T" or "F" on every stored row of serviceNo across all directions;
     * diversion must be non-null because it is unboxed.
     */
    public static void updateBusServiceDiversionInDatabase(Context pContext, String serviceNo,
                                                           Boolean diversion) {
        Uri uriBusService = BusService.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusService = null;

        cursorBusService = contentResolver.query(uriBusService, null,
                "serviceNo=?", new String[]{serviceNo}, null);
        // The first row is handled before the loop because moveToFirst already positioned the
        // cursor, and the while loop visits the rest, so a service stored in two directions gets
        // two updates. No match leaves the table untouched.
        if (cursorBusService.moveToFirst()) {
            BusService storageBusService = new BusService(cursorBusService);
            storageBusService.roadDiversion = diversion ? "T" : "F";
            storageBusService.updateRecord(pContext);
            while (cursorBusService.moveToNext()) {
                BusService storageBusService2 = new BusService(cursorBusService);
                storageBusService2.roadDiversion = diversion ? "T" : "F";
                storageBusService2.updateRecord(pContext);
            }
        }
        if (cursorBusService != null && !cursorBusService.isClosed())
            cursorBusService.close();
    }

    /**
     * Uses the same pattern as the diversion update, writing busDelay as "T" or "F" on every row
     * of serviceNo; delay must be non-null because it is unboxed.
     */
    public static void updateBusServiceDelayInDatabase(Context pContext, String serviceNo, Boolean delay) {
        Uri uriBusService = BusService.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusService = null;

        cursorBusService = contentResolver.query(uriBusService, null,
                "serviceNo=?", new String[]{serviceNo}, null);
        if (cursorBusService.moveToFirst()) {
            BusService storageBusService = new BusService(cursorBusService);
            storageBusService.busDelay = delay ? "T" : "F";
            storageBusService.updateRecord(pContext);
            while (cursorBusService.moveToNext()) {
                BusService storageBusService2 = new BusService(cursorBusService);
                storageBusService2.busDelay = delay ? "T" : "F";
                storageBusService2.updateRecord(pContext);
            }
        }
        if (cursorBusService != null && !cursorBusService.isClosed())
            cursorBusService.close();
    }

    /**
     * Returns one entry per service number across all operators and directions, sorted with
     * BusServiceComparator.
     */
    public static List<BusService> getBusServiceRecordDatabase(Context pContext) {
        List<BusService> tempBusServiceArray = new ArrayList<BusService>();
        List<BusService> busServiceArray = new ArrayList<BusService>();
        BusService jsonObjBusService = null;

        Cursor cursorBusService = pContext.getContentResolver().query(BusService.CONTENT_URI,
                null, null, null, null);

        if (cursorBusService.moveToFirst()) {
            do {
                jsonObjBusService = new BusService(cursorBusService);
                tempBusServiceArray.add(jsonObjBusService);
            }
            while (cursorBusService.moveToNext());
        }

        if (cursorBusService != null && !cursorBusService.isClosed()) {
            cursorBusService.close();
        }

        // Keeps the first row read for each service number, compared case-insensitively, by
        // scanning the kept list once per row, so the work grows with the square of the row count.
        // Example: two rows for service 10 in different directions plus one row for 12 give the
        // first 10 row and the 12 row.
        boolean m;
        for (int i = 0; i < tempBusServiceArray.size(); i++) {
            m = false;
            jsonObjBusService = tempBusServiceArray.get(i);
            // The m == false test ends the inner scan at the first match.
            for (int j = 0; j < busServiceArray.size() && m == false; j++) {
                BusService serviceTemp = busServiceArray.get(j);
                if (jsonObjBusService.getServiceNo().equalsIgnoreCase(serviceTemp.getServiceNo())) {
                    m = true;
                }
            }
            if (!m) {
                busServiceArray.add(jsonObjBusService);
            }
        }

        Collections.sort(busServiceArray, new BusServiceComparator());

        return busServiceArray;
    }

    /**
     * Works like getBusServiceRecordDatabase but reads only rows whose operator column equals SBST
     * exactly, before the same de-duplication and sort.
     */
    public static List<BusService> getBusServiceRecordSBSTDatabase(Context pContext) {
        List<BusService> tempBusServiceArray = new ArrayList<BusService>();
        List<BusService> busServiceArray = new ArrayList<BusService>();
        BusService jsonObjBusService = null;

        Cursor cursorBusService = pContext.getContentResolver().query(BusService.CONTENT_URI,
                null, "operator = ?", new String[] {"SBST"}, null);

        if (cursorBusService.moveToFirst()) {
            do {
                jsonObjBusService = new BusService(cursorBusService);
                tempBusServiceArray.add(jsonObjBusService);
            }
            while (cursorBusService.moveToNext());
        }

        if (cursorBusService != null && !cursorBusService.isClosed()) {
            cursorBusService.close();
        }

        boolean m;
        for (int i = 0; i < tempBusServiceArray.size(); i++) {
            m = false;
            jsonObjBusService = tempBusServiceArray.get(i);
            for (int j = 0; j < busServiceArray.size() && m == false; j++) {
                BusService serviceTemp = busServiceArray.get(j);
                if (jsonObjBusService.getServiceNo().equalsIgnoreCase(serviceTemp.getServiceNo())) {
                    m = true;
                }
            }
            if (!m) {
                busServiceArray.add(jsonObjBusService);
            }
        }

        Collections.sort(busServiceArray, new BusServiceComparator());

        return busServiceArray;
    }

    /**
     * Returns every stored row for serviceNo, normally one per direction, in provider order and
     * unsorted; no match gives an empty list.
     */
    public static List<BusService> getBusServiceRecordByServiceNoDatabase(Context pContext, String serviceNo) {
        List<BusService> busServiceArray = new ArrayList<BusService>();
        BusService jsonObjBusService = null;

        Cursor cursorBusService = pContext.getContentResolver().query(BusService.CONTENT_URI,
                null,
                "serviceNo=?",
                new String[]{serviceNo}, null);

        if (cursorBusService.moveToFirst()) {
            do {
                jsonObjBusService = new BusService(cursorBusService);
                busServiceArray.add(jsonObjBusService);
            }
            while (cursorBusService.moveToNext());
        }

        if (cursorBusService != null && !cursorBusService.isClosed()) {
            cursorBusService.close();
        }

        return busServiceArray;
    }

    /**
     * Returns the first row for serviceNo, narrowed to direction when that is non-empty; a null or
     * empty direction matches any direction, and no match returns null.
     */
    public static BusService getSingleBusServiceRecordByServiceNoDatabase(Context pContext, String serviceNo, String direction) {
        BusService jsonObjBusService = null;

        String selection = "serviceNo=?";
        String[] selectionArgs = {serviceNo};
        // selectionArgs is rebuilt so the argument count matches the placeholders: one for
        // serviceNo alone, two once the direction clause is appended.
        if (direction != null && !direction.isEmpty()) {
            selection += " AND direction=?";
            selectionArgs = new String[]{serviceNo, direction};
        }

        Cursor cursorBusService = pContext.getContentResolver().query(BusService.CONTENT_URI, null,
                selection,
                selectionArgs,
                null);

        if (cursorBusService.moveToFirst()) {
            jsonObjBusService = new BusService(cursorBusService);
        }

        if (cursorBusService != null && !cursorBusService.isClosed()) {
            cursorBusService.close();
        }

        return jsonObjBusService;
    }

	/* IrisRecords.BUS_STOP */

    public static void updateBusStopRecordDatabase(Context pContext, ArrayList<BusStop> jsonDataBusStop, Date today) {
        // Syncs bus stops keyed by code, stamping and pruning like the other versioned syncs.
        Uri uriBusStop = BusStop.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusStop;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (BusStop jsonObjBusStop : jsonDataBusStop) {
            cursorBusStop = contentResolver.query(uriBusStop, null,
                    "code=?",
                    new String[]{jsonObjBusStop.code}, null);
            if (cursorBusStop.moveToFirst()) {
                BusStop storageBusStop = new BusStop(cursorBusStop);
                // Each of the seven fields is replaced only when the incoming value differs and is
                // non-empty, so blank feed values keep the stored ones. The stored and incoming
                // fields must be non-null because equals and isEmpty are called on them. Example:
                // stored road X with an incoming empty road keeps X.
                if (!storageBusStop.descp.equals(jsonObjBusStop.descp)
                        && !jsonObjBusStop.descp.isEmpty()) {
                    storageBusStop.descp = jsonObjBusStop.descp;
                }
                if (!storageBusStop.distance.equals(jsonObjBusStop.distance)
                        && !jsonObjBusStop.distance.isEmpty()) {
                    storageBusStop.distance = jsonObjBusStop.distance;
                }
                if (!storageBusStop.delay.equals(jsonObjBusStop.delay)
                        && !jsonObjBusStop.delay.isEmpty()) {
                    storageBusStop.delay = jsonObjBusStop.delay;
                }
                if (!storageBusStop.diversion.equals(jsonObjBusStop.diversion)
                        && !jsonObjBusStop.diversion.isEmpty()) {
                    storageBusStop.diversion = jsonObjBusStop.diversion;
                }
                if (!storageBusStop.latitude.equals(jsonObjBusStop.latitude)
                        && !jsonObjBusStop.latitude.isEmpty()) {
                    storageBusStop.latitude = jsonObjBusStop.latitude;
                }
                if (!storageBusStop.longitude.equals(jsonObjBusStop.longitude)
                        && !jsonObjBusStop.longitude.isEmpty()) {
                    storageBusStop.longitude = jsonObjBusStop.longitude;
                }
                if (!storageBusStop.road.equals(jsonObjBusStop.road)
                        && !jsonObjBusStop.road.isEmpty()) {
                    storageBusStop.road = jsonObjBusStop.road;
                }
                // The stamp is refreshed even when no field changed, so the row survives the
                // delete below.
                storageBusStop.version = newVersion;
                storageBusStop.updateRecord(pContext);
            } else {
                jsonObjBusStop.version = newVersion;
                jsonObjBusStop.addRecord(pContext);
            }
            if (cursorBusStop != null && !cursorBusStop.isClosed())
                cursorBusStop.close();
        }
        // Stops missing from this list are deleted, and only then is the bus stop version date
        // recorded in IrisApp.
        contentResolver.delete(uriBusStop, "version!=?", new String[]{newVersion});
        IrisApp.updateBusStopVersionDate(today);
    }

    /**
     * This overload takes no date. It only merges into stops already stored, inserts nothing,
     * keeps each row's version as read and deletes nothing, so a partial list leaves every other
     * stop in place.
     */
    public static void updateBusStopRecordDatabase(Context pContext, ArrayList<BusStop> jsonDataBusStop) {
        Uri uriBusStop = BusStop.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusStop;
        for (BusStop jsonObjBusStop : jsonDataBusStop) {
            cursorBusStop = contentResolver.query(uriBusStop, null,
                    "code=?",
                    new String[]{jsonObjBusStop.code}, null);
            // Codes with no stored row are skipped, since there is no branch that inserts them.
            if (cursorBusStop.moveToFirst()) {
                BusStop storageBusStop = new BusStop(cursorBusStop);
                if (!storageBusStop.descp.equals(jsonObjBusStop.descp)
                        && !jsonObjBusStop.descp.isEmpty()) {
                    storageBusStop.descp = jsonObjBusStop.descp;
                }
                if (!storageBusStop.distance.equals(jsonObjBusStop.distance)
                        && !jsonObjBusStop.distance.isEmpty()) {
                    storageBusStop.distance = jsonObjBusStop.distance;
                }
                if (!storageBusStop.delay.equals(jsonObjBusStop.delay)
                        && !jsonObjBusStop.delay.isEmpty()) {
                    storageBusStop.delay = jsonObjBusStop.delay;
                }
                if (!storageBusStop.diversion.equals(jsonObjBusStop.diversion)
                        && !jsonObjBusStop.diversion.isEmpty()) {
                    storageBusStop.diversion = jsonObjBusStop.diversion;
                }
                if (!storageBusStop.latitude.equals(jsonObjBusStop.latitude)
                        && !jsonObjBusStop.latitude.isEmpty()) {
                    storageBusStop.latitude = jsonObjBusStop.latitude;
                }
                if (!storageBusStop.longitude.equals(jsonObjBusStop.longitude)
                        && !jsonObjBusStop.longitude.isEmpty()) {
                    storageBusStop.longitude = jsonObjBusStop.longitude;
                }
                if (!storageBusStop.road.equals(jsonObjBusStop.road)
                        && !jsonObjBusStop.road.isEmpty()) {
                    storageBusStop.road = jsonObjBusStop.road;
                }
                storageBusStop.updateRecord(pContext);
            }
            if (cursorBusStop != null && !cursorBusStop.isClosed())
                cursorBusStop.close();
        }
    }

    /**
     * Overwrites the caller's objects with the stored code, road, descp, distance and version
     * wherever a row with the same code exists, and returns the same list; latitude, longitude,
     * delay and diversion stay as received.
     */
    public static ArrayList<BusStop> updateBusStopObjectFromDatabase(Context pContext,
                                                                     ArrayList<BusStop> jsonDataBusStop) {
        Uri uriBusStop = BusStop.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorBusStop = null;
        for (BusStop jsonObjBusStop : jsonDataBusStop) {
            cursorBusStop = contentResolver.query(uriBusStop, null,
                    "code=?", new String[]{jsonObjBusStop.code}, null);
            if (cursorBusStop.moveToFirst()) {
                BusStop storageBusStop = new BusStop(cursorBusStop);
                jsonObjBusStop.code = storageBusStop.code;
                jsonObjBusStop.road = storageBusStop.road;
                jsonObjBusStop.descp = storageBusStop.descp;
                jsonObjBusStop.distance = storageBusStop.distance;
                jsonObjBusStop.version = storageBusStop.version;
            }
            if (cursorBusStop != null && !cursorBusStop.isClosed())
                cursorBusStop.close();
        }

        return jsonDataBusStop;
    }

    /**
     * Loads every bus stop into memory and sorts the list with BusStopComparator.
     */
    public static List<BusStop> getBusStopRecordDatabase(Context pContext) {
        List<BusStop> busStopArray = new ArrayList<BusStop>();
        BusStop jsonObjBusStop = null;

        Cursor cursorBusStop = pContext.getContentResolver().query(BusStop.CONTENT_URI,
                null, null, null, null);

        if (cursorBusStop.moveToFirst()) {
            do {
                jsonObjBusStop = new BusStop(cursorBusStop);
                busStopArray.add(jsonObjBusStop);
            }
            while (cursorBusStop.moveToNext());
        }

        if (cursorBusStop != null && !cursorBusStop.isClosed()) {
            cursorBusStop.close();
        }

        Collections.sort(busStopArray, new BusStopComparator());

        return busStopArray;
    }

    /**
     * Counts stops by running a full-table query and reading the cursor's row count, which is 0
     * for an empty table.
     */
    public static int getBusStopRecordCountDatabase(Context pContext) {
        Cursor cursorBusStop = pContext.getContentResolver().query(BusStop.CONTENT_URI,
                null, null, null, null);

        int count = cursorBusStop.getCount();
        if (cursorBusStop != null && !cursorBusStop.isClosed()) {
            cursorBusStop.close();
        }

        return count;
    }

    /**
     * Returns every row with this code in provider order, or an empty list when none match.
     */
    public static List<BusStop> getBusStopRecordDatabaseByCode(Context pContext, String code) {
        List<BusStop> busStopArray = new ArrayList<BusStop>();
        BusStop jsonObjBusStop = null;

        Cursor cursorBusStop = pContext.getContentResolver().query(BusStop.CONTENT_URI,
                null,
                "code=?", new String[]{code}, null);

        if (cursorBusStop.moveToFirst()) {
            do {
                jsonObjBusStop = new BusStop(cursorBusStop);
                busStopArray.add(jsonObjBusStop);
            }
            while (cursorBusStop.moveToNext());
        }

        if (cursorBusStop != null && !cursorBusStop.isClosed()) {
            cursorBusStop.close();
        }

        return busStopArray;
    }

    /**
     * Returns the first stop with this code, or null when none exists;
     * getBookmarkServiceStopRecordDatabase passes that null straight into the bookmark.
     */
    public static BusStop getSingleBusStopRecordByBusStopNoDatabase(Context pContext, String code) {
        BusStop jsonObjBusStop = null;

        Cursor cursorBusStop = pContext.getContentResolver().query(BusStop.CONTENT_URI,
                null,
                "code=?",
                new String[]{code}, null);

        if (cursorBusStop.moveToFirst()) {
            jsonObjBusStop = new BusStop(cursorBusStop);
        }

        if (cursorBusStop != null && !cursorBusStop.isClosed()) {
            cursorBusStop.close();
        }

        return jsonObjBusStop;
    }

	/* IrisRecords.BOOKMARK */

    public static int addBookmarkRecordDatabase(Context pContext, Bookmark bookmark) {
        // Inserts a service-at-stop bookmark only when no row has the same busStop and serviceNo,
        // and returns the number of such rows found before inserting. Example: a new pair returns
        // 0 and adds a row, and an existing pair returns 1 and adds nothing.
        Uri uriBookmark = Bookmark.CONTENT_URI;
        int count = 0;
        // A null service number or stop code skips both query and insert and also returns 0, so
        // the return value alone does not tell that case from a fresh insert.
        if (bookmark.getServiceNo() != null) {
            if (bookmark.getBusStopCode() != null) {
                Cursor cursorBookmark = pContext.getContentResolver().query(uriBookmark, null,
                        "busStop=?"
                                + " AND serviceNo=?",
                        new String[]{bookmark.getBusStopCode(), bookmark.getServiceNo()},
                        null);
                count = cursorBookmark.getCount();
                if (count == 0) {
                    Log.d(TAG, "Add to bookmark database "
                                    + bookmark.getServiceNo() + " "
                                    + bookmark.getBusStopCode()
                    );
                    bookmark.addRecord(pContext);
                }
                if (cursorBookmark != null && !cursorBookmark.isClosed())
                    cursorBookmark.close();
            }
        }

        return count;
    }

    /**
     * Lists service-at-stop bookmarks by excluding rows whose serviceNo is the BookmarkBusStop
     * marker used by stop-only bookmarks, and attaches the stored stop and service to each one.
     */
    public static List<Bookmark> getBookmarkServiceStopRecordDatabase(Context pContext) {
        List<Bookmark> bookmarkArray = new ArrayList<Bookmark>();
        Cursor cursorBookmark = pContext.getContentResolver().query(Bookmark.CONTENT_URI,
                null,
                "serviceNo!=?",
                new String[]{"BookmarkBusStop"},
                null);

        if (cursorBookmark.moveToFirst()) {
            do {
                Bookmark bookmarkObj = new Bookmark(cursorBookmark);

                // Each bookmark costs two more queries. Either lookup can attach null when a sync
                // has since removed the stop or service, and an empty direction lets the service
                // lookup take any direction's row.
                bookmarkObj.setBusStop(getSingleBusStopRecordByBusStopNoDatabase(pContext,
                        bookmarkObj.getBusStopCode()));
                bookmarkObj.setBusService(getSingleBusServiceRecordByServiceNoDatabase(pContext,
                        bookmarkObj.getServiceNo(),
                        bookmarkObj.getDirection()));

                bookmarkArray.add(bookmarkObj);
            }
            while (cursorBookmark.moveToNext());
        }

        if (cursorBookmark != null && !cursorBookmark.isClosed()) {
            cursorBookmark.close();
        }

        return bookmarkArray;
    }

    /**
     * Lists stop-only bookmarks, whose serviceNo is the BookmarkBusStop marker, without resolving
     * their bus stops.
     */
    public static List<Bookmark> getBookmarkStopRecordDatabase(Context pContext) {
        List<Bookmark> bookmarkArray = new ArrayList<Bookmark>();
        Cursor cursorBookmark = pContext.getContentResolver().query(Bookmark.CONTENT_URI,
                null,
                "serviceNo=?",
                new String[]{"BookmarkBusStop"},
                null);

        if (cursorBookmark.moveToFirst()) {
            do {
                Bookmark bookmarkObj = new Bookmark(cursorBookmark);
                bookmarkArray.add(bookmarkObj);
            }
            while (cursorBookmark.moveToNext());
        }

        if (cursorBookmark != null && !cursorBookmark.isClosed()) {
            cursorBookmark.close();
        }

        return bookmarkArray;
    }

    /**
     * Deletes every bookmark matching both serviceNo and busStop; a stop-only bookmark is removed
     * by passing one whose service number is the marker value.
     */
    public static void deleteBookmarkServiceStopRecordDatabase(Context pContext, Bookmark bookmark) {
        Uri uriBookmark = Bookmark.CONTENT_URI;
        String selection = "serviceNo=? "
                + "AND busStop=?";
        String[] selectionArgs = {bookmark.getServiceNo(), bookmark.getBusStopCode()};

        pContext.getContentResolver().delete(uriBookmark, selection, selectionArgs);
    }

	/* IrisRecords.TRAIN */
    public static void updateStationRecordDatabase(Context pContext, ArrayList<Station> jsonDataTrain, Date today) {
        // Syncs stations keyed by codeNumber and takes an incoming descp only when it is
        // non-empty, then stamps the rows, deletes rows with other versions and records the
        // station version date in IrisApp.
        Uri uriStation = Station.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorStation = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (Station jsonObjTrain : jsonDataTrain) {
            cursorStation = contentResolver.query(uriStation, null,
                    "codeNumber=?",
                    new String[]{jsonObjTrain.codeNumber}, null);
            if (cursorStation.moveToFirst()) {
                Station storageStation = new Station(cursorStation);
                if (!jsonObjTrain.descp.isEmpty()) {
                    storageStation.descp = jsonObjTrain.descp;
                }
                storageStation.version = newVersion;
                storageStation.updateRecord(pContext);
            } else {
                jsonObjTrain.version = newVersion;
                jsonObjTrain.addRecord(pContext);
            }
            if (cursorStation != null && !cursorStation.isClosed()) {
                cursorStation.close();
            }
        }
        contentResolver.delete(uriStation, "version!=?", new String[]{newVersion});
        IrisApp.updateStationVersionDate(today);
    }

    /**
     * Reads all stations sorted with TrainComparator; a null cursor gives an empty list.
     */
    public static List<Station> getStationRecordDatabase(Context pContext) {
        List<Station> stationArray = new ArrayList<Station>();

        Cursor cursorStation = pContext.getContentResolver().query(Station.CONTENT_URI,
                null, null, null, null);

        if (cursorStation != null && cursorStation.moveToFirst()) {
            do {
                Station jsonObjStation = new Station(cursorStation);
                stationArray.add(jsonObjStation);
            }
            while (cursorStation.moveToNext());
        }

        if (cursorStation != null && !cursorStation.isClosed()) {
            cursorStation.close();
        }

        Collections.sort(stationArray, new TrainComparator());

        return stationArray;
    }

    /**
     * Returns one station per getCode value, compared case-insensitively and keeping the first row
     * in provider order, then sorts with StationComparator. The sync keys on codeNumber, so rows
     * with different codeNumber values but the same getCode collapse to the first of them.
     */
    public static List<Station> getStationNonRedundantRecordDatabase(Context pContext) {
        List<Station> stationArray = new ArrayList<Station>();

        Cursor cursorStation = pContext.getContentResolver().query(Station.CONTENT_URI,
                null, null, null, null);

        if (cursorStation.moveToFirst()) {
            do {
                Station jsonObjStation = new Station(cursorStation);
                boolean m = false;
                // De-duplication runs while the cursor is read, scanning the kept list once for
                // each row.
                for (int j = 0; j < stationArray.size() && m == false; j++) {
                    Station stationBuffer = stationArray.get(j);
                    if (stationBuffer.getCode().equalsIgnoreCase(jsonObjStation.getCode())) {
                        m = true;
                    }
                }
                if (!m) {
                    stationArray.add(jsonObjStation);
                }
            }
            while (cursorStation.moveToNext());
        }

        if (cursorStation != null && !cursorStation.isClosed()) {
            cursorStation.close();
        }

        Collections.sort(stationArray, new StationComparator());

        return stationArray;
    }
	
	/* IrisRecords.SEARCHHISTORY */

    public static List<String> getSearchHistoryRecordDatabase(Context pContext) {
        // Returns at most 20 keywords, read from the end of the cursor backwards, so if the
        // provider returns rows in insertion order the newest come first.
        List<String> searchHistoryArray = new ArrayList<String>();
        Cursor cursorSearchHistory = pContext.getContentResolver().query(SearchHistory.CONTENT_URI,
                null, null, null, null);

        if (cursorSearchHistory.moveToFirst()) {
            do {
                SearchHistory searchHistory = new SearchHistory(cursorSearchHistory);
                searchHistoryArray.add(searchHistory.keyword);
            }
            while (cursorSearchHistory.moveToNext());
        }

        if (cursorSearchHistory != null && !cursorSearchHistory.isClosed()) {
            cursorSearchHistory.close();
        }

        List<String> searchHistoryReturnArray = new ArrayList<String>();
        String nextString = null;
        boolean m = false;
        // Indexes run from size-1 down to size-20; when i reaches 20, m is set and the loop ends.
        // Example: 25 rows yield indexes 24 down to 5, and 3 rows yield all three in reverse.
        for (int i = 0; i < searchHistoryArray.size() && !m; i++) {
            nextString = searchHistoryArray.get((searchHistoryArray.size() - i - 1));
            if (i < 20) {
                searchHistoryReturnArray.add(nextString);
            } else {
                m = true;
            }
        }

        return searchHistoryReturnArray;
    }

    /**
     * Adds a keyword under its search type unless the same pair is already stored, so a repeated
     * search keeps its original row rather than gaining a new one. A null type or keyword does
     * nothing.
     */
    public static void addSearchHistoryRecordDatabase(Context pContext, String searchType, String keyword) {
        Uri uriSearchHistory = SearchHistory.CONTENT_URI;
        if (searchType != null && keyword != null) {
            int count = 0;
            Cursor cursorSearchHistory = pContext.getContentResolver().query(uriSearchHistory,
                    null,
                    "searchType=?"
                            + " AND keyword=?",
                    new String[]{searchType, keyword},
                    null);

            count = cursorSearchHistory.getCount();
            if (count == 0) {
                Log.d(TAG, "Add to search history database " + searchType + " " + keyword);
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.keyword = keyword;
                searchHistory.searchType = searchType;
                searchHistory.addRecord(pContext);
            }
            if (cursorSearchHistory != null && !cursorSearchHistory.isClosed()) {
                cursorSearchHistory.close();
            }
        }
    }

    /**
     * Deletes every search history row, because the selection 1 is a WHERE clause that is true for
     * all rows and needs no arguments.
     */
    public static void clearSearchHistoryRecordDatabase(Context pContext) {
        Uri uriSearchHistory = SearchHistory.CONTENT_URI;
        String selection = "1";
        String[] selectionArgs = null;
        pContext.getContentResolver().delete(uriSearchHistory, selection, selectionArgs);
    }

	/* IrisRecords.BOOKMARK_JOURNEY_PLANNER */

    public static void addBookmarkJourneyPlannerRecordDatabase(Context pContext, String routeName,
                                                               String startStopCode, String startStopDescription, String startStopRoad,
                                                               String endStopCode, String endStopDescription, String endStopRoad
                                                               ) {
        // Inserts a journey bookmark whenever routeName is non-null, without checking for an
        // existing route, so saving the same route twice stores two rows; the stop fields may be
        // null.
        if (routeName != null) {
            Log.d(TAG, "Add to bookmark journey planner database " + routeName);
            BookmarkJourneyPlanner bookmarkJourneyPlanner = new BookmarkJourneyPlanner();
            bookmarkJourneyPlanner.routeName = routeName;
            bookmarkJourneyPlanner.startStopCode = startStopCode;
            bookmarkJourneyPlanner.startStopDescription = startStopDescription;
            bookmarkJourneyPlanner.startStopRoad = startStopRoad;
            bookmarkJourneyPlanner.endStopCode = endStopCode;
            bookmarkJourneyPlanner.endStopDescription = endStopDescription;
            bookmarkJourneyPlanner.endStopRoad = endStopRoad;
            bookmarkJourneyPlanner.addRecord(pContext);
        }
    }

    /**
     * Returns the int in the first column of the last row in provider order, or 0 for an empty
     * table, so the value depends on the provider's column layout and row order.
     */
    public static int getBookmarkJourneyPlannerLastID(Context pContext) {
        int id = 0;

        Cursor cursorBookmarkJourneyPlanner = pContext.getContentResolver().query(
                BookmarkJourneyPlanner.CONTENT_URI, null, null, null, null);

        if (cursorBookmarkJourneyPlanner.moveToLast()) {
            id = cursorBookmarkJourneyPlanner.getInt(0);
        }
        if (cursorBookmarkJourneyPlanner != null && !cursorBookmarkJourneyPlanner.isClosed()) {
            cursorBookmarkJourneyPlanner.close();
        }

        return id;
    }

    /**
     * Reads all journey bookmarks in provider order, unsorted.
     */
    public static List<BookmarkJourneyPlanner> getBookmarkJourneyPlannerRecordDatabase(Context pContext) {
        List<BookmarkJourneyPlanner> journeyArray = new ArrayList<BookmarkJourneyPlanner>();

        Cursor cursorBookmarkJourneyPlanner = pContext.getContentResolver().query(
                BookmarkJourneyPlanner.CONTENT_URI, null, null, null, null);

        if (cursorBookmarkJourneyPlanner.moveToFirst()) {
            do {
                BookmarkJourneyPlanner journeyObj = new BookmarkJourneyPlanner(
                        cursorBookmarkJourneyPlanner);
                journeyArray.add(journeyObj);
            }
            while (cursorBookmarkJourneyPlanner.moveToNext());
        }

        if (cursorBookmarkJourneyPlanner != null && !cursorBookmarkJourneyPlanner.isClosed()) {
            cursorBookmarkJourneyPlanner.close();
        }

        return journeyArray;
    }

    /**
     * Deletes the journey bookmark whose _id equals id, passed as a string argument; an unknown id
     * deletes nothing.
     */
    public static void deleteBookmarkJourneyPlannerRecordDatabase(Context pContext, int id) {
        Uri uriBookmarkJourneyPlanner = BookmarkJourneyPlanner.CONTENT_URI;
        String selection = "_id=?";
        String[] selectionArgs = {Integer.toString(id)};

        pContext.getContentResolver().delete(uriBookmarkJourneyPlanner, selection, selectionArgs);
    }
	
	/* IrisRecords.SHOP_LOCATION */

    public static void updateShopLocationRecordDatabase(Context pContext, ArrayList<ShopLocation> jsonDataShopLocation, Date today) {
        // Syncs shop locations keyed by locCode and locRail together, so the same code on two rail
        // values is stored as two rows.
        Uri uriShopLocation = ShopLocation.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorShopLocation;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (ShopLocation jsonObjShopLocation : jsonDataShopLocation) {
            cursorShopLocation = contentResolver.query(uriShopLocation, null,
                    "locCode=?"
                            + " AND locRail=?",
                    new String[]{jsonObjShopLocation.getLocCode(), jsonObjShopLocation.getLocRail()},
                    null);
            if (cursorShopLocation.moveToFirst()) {
                ShopLocation storageShopLocation = new ShopLocation(cursorShopLocation);
                // Emptiness is tested through the getters while the fields are copied directly,
                // and each non-empty value replaces the stored one; every getter must return
                // non-null for each incoming item.
                if (!jsonObjShopLocation.getLocId().isEmpty()) {
                    storageShopLocation.locId = jsonObjShopLocation.locId;
                }
                if (!jsonObjShopLocation.getLocCode().isEmpty()) {
                    storageShopLocation.locCode = jsonObjShopLocation.locCode;
                }
                if (!jsonObjShopLocation.getLocCodeNum().isEmpty()) {
                    storageShopLocation.locCodeNum = jsonObjShopLocation.locCodeNum;
                }
                if (!jsonObjShopLocation.getLocDescription().isEmpty()) {
                    storageShopLocation.locDesc = jsonObjShopLocation.locDesc;
                }
                if (!jsonObjShopLocation.getLocRail().isEmpty()) {
                    storageShopLocation.locRail = jsonObjShopLocation.locRail;
                }
                if (!jsonObjShopLocation.getLocOrder().isEmpty()) {
                    storageShopLocation.locOrder = jsonObjShopLocation.locOrder;
                }
                storageShopLocation.version = newVersion;
                storageShopLocation.updateRecord(pContext);
            } else {
                jsonObjShopLocation.version = newVersion;
                jsonObjShopLocation.addRecord(pContext);
            }
            if (cursorShopLocation != null && !cursorShopLocation.isClosed()) {
                cursorShopLocation.close();
            }
        }
        // Shop locations missing from this list are deleted before the version date goes to
        // IrisApp.
        contentResolver.delete(uriShopLocation, "version!=?",
                new String[]{newVersion});
        IrisApp.updateShopLocationVersionDate(today);
    }

    /**
     * Reads all shop locations in provider order and leaves them unsorted.
     */
    public static List<ShopLocation> getShopLocationRecordDatabase(Context pContext) {
        List<ShopLocation> shopLocationArray = new ArrayList<ShopLocation>();
        Cursor cursorShopLocation = pContext.getContentResolver().query(ShopLocation.CONTENT_URI,
                null, null, null, null);

        if (cursorShopLocation.moveToFirst()) {
            do {
                ShopLocation jsonObjShopLocation = new ShopLocation(cursorShopLocation);
                shopLocationArray.add(jsonObjShopLocation);
            }
            while (cursorShopLocation.moveToNext());
        }

        if (!cursorShopLocation.isClosed()) {
            cursorShopLocation.close();
        }
        return shopLocationArray;
    }

	/* IrisRecords.SHOP_TYPE */

    public static void updateShopTypeRecordDatabase(Context pContext, ArrayList<ShopType> jsonDataShopType, Date today) {
        // Syncs shop types keyed by categoryId; name and order are merged only when the incoming
        // value is non-empty, and catId is copied back when the incoming id is non-empty.
        Uri uriShopType = ShopType.CONTENT_URI;
        ContentResolver contentResolver = pContext.getContentResolver();
        Cursor cursorShopType;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String newVersion = dateFormat.format(today);
        for (ShopType jsonObjShopType : jsonDataShopType) {
            cursorShopType = contentResolver.query(uriShopType, null,
                    "categoryId=?",
                    new String[]{jsonObjShopType.getCategoryId()},
                    null);
            if (cursorShopType.moveToFirst()) {
                ShopType storageShopType = new ShopType(cursorShopType);
                if (!jsonObjShopType.getCategoryId().isEmpty()) {
                    storageShopType.catId = jsonObjShopType.catId;
                }
                if (!jsonObjShopType.getCategoryName().isEmpty()) {
                    storageShopType.catName = jsonObjShopType.catName;
                }
                if (!jsonObjShopType.getCategoryOrder().isEmpty()) {
                    storageShopType.catOrder = jsonObjShopType.catOrder;
                }
                storageShopType.version = newVersion;
                storageShopType.updateRecord(pContext);
            } else {
                jsonObjShopType.version = newVersion;
                jsonObjShopType.addRecord(pContext);
            }
            if (cursorShopType != null && !cursorShopType.isClosed()) {
                cursorShopType.close();
            }
        }
        contentResolver.delete(uriShopType, "version!=?", new String[]{newVersion});
        IrisApp.updateShopTypeVersionDate(today);
    }

    /**
     * Reads all shop types sorted with ShopTypeComparator.
     */
    public static List<ShopType> getShopTypeRecordDatabase(Context pContext) {
        List<ShopType> shopTypeArray = new ArrayList<ShopType>();
        Cursor cursorShopType = pContext.getContentResolver().query(ShopType.CONTENT_URI,
                null, null, null, null);

        if (cursorShopType.moveToFirst()) {
            do {
                ShopType jsonObjShopType = new ShopType(cursorShopType);
                shopTypeArray.add(jsonObjShopType);
            }
            while (cursorShopType.moveToNext());
        }

        if (cursorShopType != null && !cursorShopType.isClosed()) {
            cursorShopType.close();
        }
        Collections.sort(shopTypeArray, new ShopTypeComparator());
        return shopTypeArray;
    }

    // Moove Media
    public static void addMooveMediaDatabase(Context pContext, Deal deal) {
        // Stores a deal's id, campaign id and name only when getDealId is non-null, without
        // checking for an existing row for that deal; both ids are stored as their String.valueOf
        // text.
        if (deal.getDealId() != null) {
            Log.d(TAG, "Add to moove media database " + deal.getName());
            MooveMedia mooveMedia = new MooveMedia();
            mooveMedia.dealId = String.valueOf(deal.getDealId());
            mooveMedia.campaignId = String.valueOf(deal.getCampaignId());
            mooveMedia.titleDeal = deal.getName();
            mooveMedia.addRecord(pContext);
        }
    }

    /**
     * Reports whether any row has this dealId, closing the cursor before returning.
     */
    public static boolean getSingleMooveMedia(Context pContext, String dealId) {
        boolean m = false;
        Cursor cursorMooveMedia = pContext.getContentResolver().query(MooveMedia.CONTENT_URI,
                null,
                "dealId=?",
                new String[]{dealId},
                null);

        if (cursorMooveMedia.moveToFirst()) {
            m = true;
            // row counts only the rows after the first, so three matching rows log 2; the count
            // affects only the log, not the result.
            int row = 0;
            while (cursorMooveMedia.moveToNext()) row++;
            Log.d(TAG, String.format("getSingleMooveMedia: %d records found", row));
        }
        cursorMooveMedia.close();
        return m;
    }

    /**
     * Returns the dealId of every stored deal in provider order; a deal added more than once
     * appears more than once.
     */
    public static List<String> getMooveMediaRecordDatabase(Context pContext) {
        List<String> mooveMediaArray = new ArrayList<String>();
        Cursor cursorMooveMedia = pContext.getContentResolver().query(MooveMedia.CONTENT_URI,
                null, null, null, null);

        if (cursorMooveMedia.moveToFirst()) {
            do {
                MooveMedia jsonObjMooveMedia = new MooveMedia(cursorMooveMedia);
                mooveMediaArray.add(jsonObjMooveMedia.dealId);
            }
            while (cursorMooveMedia.moveToNext());
        }

        if (cursorMooveMedia != null && !cursorMooveMedia.isClosed()) {
            cursorMooveMedia.close();
        }
        return mooveMediaArray;
    }

    /**
     * Deletes every row with this dealId, including duplicates.
     */
    public static void deleteSingleMooveMedia(Context pContext, String dealId) {
        Uri uriMooveMedia = MooveMedia.CONTENT_URI;
        String selection = "dealId=?";
        String[] selectionArgs = {dealId};
        pContext.getContentResolver().delete(uriMooveMedia, selection, selectionArgs);
    }
}
