/*
 * Holds one bookmarked bus stop and service row and maps it three ways: a Cursor constructor and
 * getContentValues move it to and from the Bookmark table, and the Parcel constructor and
 * writeToParcel pass it between components. getCreatedScript creates the table, and
 * getAddDirectionColumnScript adds the direction column to a table that lacks it. addRecord and
 * updateRecord stamp the dates and write through the content resolver at CONTENT_URI. They return
 * 1 on success, 3 when validate fails and 2 on an exception. The busService, busStop and distance
 * fields are neither stored nor parcelled.
 */
package sg.com.telbebex.irisdroid.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * @model Bookmark data model to store the bookmarked bus service/bus stop
 */
public class Bookmark extends DbTable implements Parcelable {

    public int _id;
    public String created;
    public String modified;
    /**
     * Flags are kept as the strings "1" or "0"; a new bookmark starts off, with Monday to Friday
     * on and the weekend off.
     */
    public String isOn = "0";
    public String busStopCode = "";
    public String busStopRoad = "";
    public String busStopDescription = "";
    public String serviceNo = "";
    public String title = "";
    public String alarmTime = "";
    public String isMon = "1";
    public String isTue = "1";
    public String isWed = "1";
    public String isThu = "1";
    public String isFri = "1";
    public String isSat = "0";
    public String isSun = "0";
    public String requestIds = "";
    public String direction = "";
    /**
     * Distance is only held in memory; no column, cursor read or parcel entry covers it.
     */
    public double distance;

    /**
     * These linked objects are attached through their setters and are lost when the bookmark is
     * saved or parcelled.
     */
    public BusService busService;
    public BusStop busStop;

    /**
     * AUTHORITY resolves to "sg.com.telbebex.irisdroid.data.provider.new" and must match the
     * provider declaration. Changing it orphans existing rows.
     */
    public static final String PACKAGE = "telbebex.irisdroid.data.provider" + ".new";
    public static final String AUTHORITY = "sg.com." + Bookmark.PACKAGE;
    public static final String TABLE_NAME = "Bookmark";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_NAME);
    /**
     * The dir type names a set of rows, and the item type below names a single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
            + Bookmark.PACKAGE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
            + Bookmark.PACKAGE + "." + TABLE_NAME;

    // Parcelable for passing data through putExtra
    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        // Delegates to the Parcel constructor, which reads the fields in writeToParcel's order.
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    // Constructor
    public Bookmark() {
    }

    /**
     * Sets the same defaults as the field initializers, so the result matches a fresh object with
     * only the stop, service and direction filled. _id stays 0, and created and modified stay null
     * until addRecord sets them.
     */
    public Bookmark(String serviceNo, String busStopCode, String busStopDescription, String busStopRoad, String direction) {
        this.busStopCode = busStopCode;
        this.busStopRoad = busStopRoad;
        this.busStopDescription = busStopDescription;
        this.serviceNo = serviceNo;
        this.title = "";
        this.alarmTime = "";
        this.isMon = "1";
        this.isTue = "1";
        this.isWed = "1";
        this.isThu = "1";
        this.isFri = "1";
        this.isSat = "0";
        this.isSun = "0";
        this.requestIds = "";
        this.direction = direction;
    }

    /**
     * Reads the row the cursor is positioned on, looking up each column by name, so the query's
     * projection must include every column named here, direction included.
     */
    public Bookmark(Cursor cr) {
        this._id = cr.getInt(cr.getColumnIndex(Columns._ID));
        this.created= cr.getString(cr.getColumnIndex(Columns.CREATED));
        this.modified= cr.getString(cr.getColumnIndex(Columns.MODIFIED));
        this.isOn= cr.getString(cr.getColumnIndex(Columns.ISON));
        this.busStopCode= cr.getString(cr.getColumnIndex(Columns.BUSSTOP));
        this.busStopRoad= cr.getString(cr.getColumnIndex(Columns.BUSSTOPROAD));
        this.busStopDescription= cr.getString(cr.getColumnIndex(Columns.BUSSTOPDESCRIPTION));
        this.serviceNo= cr.getString(cr.getColumnIndex(Columns.SERVICENO));
        this.title= cr.getString(cr.getColumnIndex(Columns.TITLE));
        this.alarmTime= cr.getString(cr.getColumnIndex(Columns.ALARMTIME));
        this.isMon= cr.getString(cr.getColumnIndex(Columns.ISMON));
        this.isTue= cr.getString(cr.getColumnIndex(Columns.ISTUE));
        this.isWed= cr.getString(cr.getColumnIndex(Columns.ISWED));
        this.isThu= cr.getString(cr.getColumnIndex(Columns.ISTHU));
        this.isFri= cr.getString(cr.getColumnIndex(Columns.ISFRI));
        this.isSat= cr.getString(cr.getColumnIndex(Columns.ISSAT));
        this.isSun= cr.getString(cr.getColumnIndex(Columns.ISSUN));
        this.requestIds= cr.getString(cr.getColumnIndex(Columns.REQUESTIDS));
        this.direction= cr.getString(cr.getColumnIndex(Columns.DIRECTION));
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both methods or every later value shifts.
     */
    public Bookmark(Parcel in) {
        _id = in.readInt();
        created = in.readString();
        modified = in.readString();
        isOn = in.readString();
        busStopCode = in.readString();
        busStopRoad = in.readString();
        busStopDescription = in.readString();
        serviceNo = in.readString();
        title = in.readString();
        alarmTime = in.readString();
        isMon = in.readString();
        isTue = in.readString();
        isWed = in.readString();
        isThu = in.readString();
        isFri = in.readString();
        isSat = in.readString();
        isSun = in.readString();
        requestIds = in.readString();
        direction = in.readString();
    }


    /**
     * Because of IF NOT EXISTS, running this on a database that already has the table changes
     * nothing, so an existing table gains no new columns from it. Columns are declared in the same
     * order as Columns.
     */
    public static final void getCreatedScript(final SQLiteDatabase db,
                                              final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(Bookmark.TABLE_NAME);
        sb.append(" (");

        sb.append(Columns._ID);
        sb.append(" INTEGER PRIMARY KEY,");
        sb.append(Columns.CREATED);
        sb.append( " INTEGER,");
        sb.append(Columns.MODIFIED);
        sb.append( " INTEGER, ");
        sb.append(Columns.ISON);
        sb.append( " TEXT, ");
        sb.append(Columns.BUSSTOP);
        sb.append( " TEXT, ");
        sb.append(Columns.BUSSTOPROAD);
        sb.append( " TEXT, ");
        sb.append(Columns.BUSSTOPDESCRIPTION);
        sb.append( " TEXT, ");
        sb.append(Columns.SERVICENO);
        sb.append( " TEXT, ");
        sb.append(Columns.TITLE);
        sb.append( " TEXT, ");
        sb.append(Columns.ALARMTIME);
        sb.append( " TEXT, ");
        sb.append(Columns.ISMON);
        sb.append( " TEXT, ");
        sb.append(Columns.ISTUE);
        sb.append( " TEXT, ");
        sb.append(Columns.ISWED);
        sb.append( " TEXT, ");
        sb.append(Columns.ISTHU);
        sb.append( " TEXT, ");
        sb.append(Columns.ISFRI);
        sb.append( " TEXT, ");
        sb.append(Columns.ISSAT);
        sb.append( " TEXT, ");
        sb.append(Columns.ISSUN);
        sb.append( " TEXT, ");
        sb.append(Columns.REQUESTIDS);
        sb.append( " TEXT, ");
        sb.append(Columns.DIRECTION);
        // The last column has no trailing comma because the closing parenthesis follows.
        sb.append( " TEXT ");

        sb.append(");");

        db.execSQL(sb.toString());
    }

    /**
     * Adds the direction column to a table created without it. SQLite rejects ADD for a column
     * that already exists and execSQL throws, so this only suits such an older table.
     */
    public static final void getAddDirectionColumnScript(final SQLiteDatabase db,
                                              final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ");
        sb.append(Bookmark.TABLE_NAME);
        sb.append(" ADD ");
        sb.append(Columns.DIRECTION);
        sb.append( " TEXT");

        db.execSQL(sb.toString());
    }

    /**
     * _id is put only when positive, so a new bookmark with _id 0 lets SQLite assign the INTEGER
     * PRIMARY KEY on insert. An _id of 5 is written explicitly. Every other column is always put,
     * even when null.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        if (this._id > 0)
            values.put(Columns._ID, this._id);
        values.put(Columns.CREATED, this.created);
        values.put(Columns.MODIFIED, this.modified);
        values.put(Columns.ISON, this.isOn);
        values.put(Columns.BUSSTOP, this.busStopCode);
        values.put(Columns.BUSSTOPROAD, this.busStopRoad);
        values.put(Columns.BUSSTOPDESCRIPTION, this.busStopDescription);
        values.put(Columns.SERVICENO, this.serviceNo);
        values.put(Columns.TITLE, this.title);
        values.put(Columns.ALARMTIME, this.alarmTime);
        values.put(Columns.ISMON, this.isMon);
        values.put(Columns.ISTUE, this.isTue);
        values.put(Columns.ISWED, this.isWed);
        values.put(Columns.ISTHU, this.isThu);
        values.put(Columns.ISFRI, this.isFri);
        values.put(Columns.ISSAT, this.isSat);
        values.put(Columns.ISSUN, this.isSun);
        values.put(Columns.REQUESTIDS, this.requestIds);
        values.put(Columns.DIRECTION, this.direction);

        return values;
    }

    /**
     * Status starts at 2 so any exception leaves the failure code. The Uri returned by insert is
     * not kept, so the new row's id is not copied back to _id.
     */
    @Override
    public int addRecord(Context context) {
        int status = 2;
        try {
            if (validate(context)) {
                this.created = this.getNowDate();
                this.modified = this.created;
                context.getContentResolver().insert(
                        Bookmark.CONTENT_URI, getContentValues());
                status = 1;
            } else {
                status = 3;
            }
        } catch (final Exception ex) {
            status = 2;
        }
        return status;
    }

    /**
     * Targets a single row by appending _id, for example _id 7 gives .../Bookmark/7, with no extra
     * selection. Only modified is refreshed; created keeps its loaded value. The count of rows
     * updated is not checked, so a missing row still returns 1.
     */
    @Override
    public int updateRecord(Context context) {
        int status = 2;
        try {
            if (validate(context)) {
                this.modified = this.getNowDate();
                Uri uri = Uri.withAppendedPath(
                        Bookmark.CONTENT_URI, String.valueOf(this._id));
                context.getContentResolver().update(uri, getContentValues(),
                        null, null);
                status = 1;
            } else {
                status = 3;
            }
        } catch (final Exception ex) {
            status = 2;
        }
        return status;
    }

    public int getId() {
        return _id;
    }


    public String getServiceNo() {
        return serviceNo;
    }

    public String getBusStopCode() {
        return busStopCode;
    }

    public String getBusStopRoad() {
        return busStopRoad;
    }
    public String getBusStopDescription() {
        return busStopDescription;
    }

    /**
     * The setters store the given string as is, with no check that it is "1" or "0".
     */
    public void setIsOn(String isOn) {
        this.isOn = isOn;
    }

    public void setIsMonday(String isMon) {
        this.isMon = isMon;
    }

    public void setIsTuesday(String isTue) {
        this.isTue = isTue;
    }

    public void setIsWednesday(String isWed) {
        this.isWed = isWed;
    }

    public void setIsThursday(String isThu) {
        this.isThu = isThu;
    }


    public void setIsFriday(String isFri) {
        this.isFri = isFri;
    }

    public void setIsSaturday(String isSat) {
        this.isSat = isSat;
    }

    public void setIsSunday(String isSun) {
        this.isSun = isSun;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getIsOn() {
        return isOn;
    }
    public String getIsMonday() {
        return isMon;
    }
    public String getIsTuesday() {
        return isTue;
    }
    public String getIsWednesday() {
        return isWed;
    }
    public String getIsThursday() {
        return isThu;
    }
    public String getIsFriday() {
        return isFri;
    }
    public String getIsSaturday() {
        return isSat;
    }
    public String getIsSunday() {
        return isSun;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public BusStop getBusStop() {
        return busStop;
    }

    public void setBusStop(BusStop busStop) {
        this.busStop = busStop;
    }


    public BusService getBusService() {
        return busService;
    }

    public void setBusService(BusService busService) {
        this.busService = busService;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Returns 0 because the parcel holds only an int and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always returns true, so addRecord and updateRecord return only 1 or 2.
     */
    @Override
    public boolean validate(final Context context) {


        return true;
    }

    /**
     * busService, busStop and distance are not written, so a copy received through an Intent has
     * them null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeString(isOn);
        dest.writeString(busStopCode);
        dest.writeString(busStopRoad);
        dest.writeString(busStopDescription);
        dest.writeString(serviceNo);
        dest.writeString(title);
        dest.writeString(alarmTime);
        dest.writeString(isMon);
        dest.writeString(isTue);
        dest.writeString(isWed);
        dest.writeString(isThu);
        dest.writeString(isFri);
        dest.writeString(isSat);
        dest.writeString(isSun);
        dest.writeString(requestIds);
        dest.writeString(direction);
    }

    /**
     * Column names are shared by the CREATE script, the Cursor constructor and getContentValues.
     * _ID comes from BaseColumns. The column named busStop holds busStopCode.
     */
    public static class Columns implements BaseColumns {
        /**
         * INTEGER
         */
        public static final String CREATED = "created";
        /**
         * INTEGER
         */
        public static final String MODIFIED = "modified";
        /**
         * TEXT
         */
        public static final String ISON = "isOn";
        /**
         * TEXT
         */
        public static final String BUSSTOP = "busStop";
        /**
         * TEXT
         */
        public static final String BUSSTOPROAD = "busStopRoad";
        /**
         * TEXT
         */
        public static final String BUSSTOPDESCRIPTION = "busStopDescription";
        /**
         * TEXT
         */
        public static final String SERVICENO = "serviceNo";
        /**
         * TEXT
         */
        public static final String TITLE = "title";
        /**
         * TEXT
         */
        public static final String ALARMTIME = "alarmTime";
        /**
         * TEXT
         */
        public static final String ISMON = "isMon";
        /**
         * TEXT
         */
        public static final String ISTUE = "isTue";
        /**
         * TEXT
         */
        public static final String ISWED = "isWed";
        /**
         * TEXT
         */
        public static final String ISTHU = "isThu";
        /**
         * TEXT
         */
        public static final String ISFRI = "isFri";
        /**
         * TEXT
         */
        public static final String ISSAT = "isSat";
        /**
         * TEXT
         */
        public static final String ISSUN = "isSun";
        /**
         * TEXT
         */
        public static final String REQUESTIDS = "requestIds";
        /**
         * TEXT
         */
        public static final String DIRECTION = "direction";


        /**
         * The private constructor keeps this a holder of constants that is never instantiated.
         */
        private Columns() {
        }
    }
}
