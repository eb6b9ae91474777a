/*
 * Models one bus stop both as a row of the BusStop table behind a content provider and as an
 * object passed between Android components. A row comes in through the Cursor constructor and goes
 * out through getContentValues, which addRecord and updateRecord hand to the ContentResolver at
 * CONTENT_URI after stamping created and modified. writeToParcel and the Parcel constructor carry
 * only a subset of the fields, in one fixed order. delay, diversion, the nearby_* fields,
 * non_wab_stop and selected live only in memory and have no table column.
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

import java.util.Objects;

public class BusStop extends DbTable implements Parcelable {
    public static final String PACKAGE = "telbebex.irisdroid.data.provider.new";
    public static final String TABLE_NAME = "BusStop";
    /**
     * The authority is "sg.com." followed by PACKAGE, and CONTENT_URI is that authority with
     * TABLE_NAME as its path, so provider matching depends on all three constants staying in step.
     */
    public static final String AUTHORITY = "sg.com." + PACKAGE;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
	    + TABLE_NAME);

    /**
     * The dir type describes a result set of many rows and the item type describes a single row;
     * both end with PACKAGE and TABLE_NAME.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
	    + PACKAGE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
	    + PACKAGE + "." + TABLE_NAME;

    /**
     * Column names of the {@link BusStop} table.
     */
    public static class Columns implements BaseColumns {
	public static final String CREATED = "created";

	public static final String MODIFIED = "modified";

	public static final String CODE = "code";

	public static final String ROAD = "road";

	public static final String DESCP = "descp";

	public static final String DISTANCE = "distance";

	public static final String LATITUDE = "latitude";

	public static final String LONGITUDE = "longitude";

	public static final String SERVICES = "services";

	public static final String VERSION = "version";

	/**
	 * This utility class cannot be instantiated
	 */
	private Columns() {
	}
    }

    public String code;
    public String road;

    /**
     * The bus stop description.
     * <P>
     * Type: TEXT
     * </P>
     */
    public String descp;
    /**
     * delay and diversion have no column: the Cursor constructor fills them with fixed letters,
     * and only the Parcel and copy constructors carry other values.
     */
    public String distance;
    public String delay;
    public String diversion;
    public String non_wab_stop, nearby_stn, nearby_int, nearby_lrt;
    public String latitude;
    public String longitude;
    public String services;
    public String version;
    public int _id;
    public String created;
    public String modified;
    /**
     * selected is never stored or parceled, yet equals and hashCode compare it.
     */
    public boolean selected = false;

    /**
     * Strings are set to "" so isDelay and isDiversion can call equalsIgnoreCase without a null
     * check; created, modified and the nearby_* fields still start as null.
     */
    public BusStop() {
	code = "";
	road = "";
	descp = "";
	distance = "";
	delay = "";
	diversion = "";
	latitude = "";
	longitude = "";
	services = "";
	version = "";
    }

    /**
     * Each column named here has to be in the cursor's projection, because getColumnIndex returns
     * -1 for a column it cannot find.
     */
    public BusStop(Cursor cursor) {
	_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));

	created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));

	modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));

	code = cursor.getString(cursor.getColumnIndex(Columns.CODE));

	road = cursor.getString(cursor.getColumnIndex(Columns.ROAD));

	descp = cursor.getString(cursor.getColumnIndex(Columns.DESCP));

	distance = cursor.getString(cursor.getColumnIndex(Columns.DISTANCE));

	// "C" and "D" are not "T", so a stop loaded from the database always reports isDelay() and
	// isDiversion() as false.
	delay = "C";

	diversion = "D";

	latitude = cursor.getString(cursor.getColumnIndex(Columns.LATITUDE));

	longitude = cursor.getString(cursor.getColumnIndex(Columns.LONGITUDE));

	services = cursor.getString(cursor.getColumnIndex(Columns.SERVICES));

	version = cursor.getString(cursor.getColumnIndex(Columns.VERSION));
    }

    /**
     * Make a copy of the supplied {@link BusStop} object.
     * 
     * @param busStop
     *            the {@link BusStop} object to copy
     */
    public BusStop(BusStop busStop) {
	// Every field except selected is copied, so a copy always starts unselected.
	this._id = busStop._id;
	this.created = busStop.created;
	this.modified = busStop.modified;
	this.code = busStop.code;
	this.road = busStop.road;
	this.descp = busStop.descp;
	this.distance = busStop.distance;
	this.delay = busStop.delay;
	this.diversion = busStop.diversion;
	this.non_wab_stop = busStop.non_wab_stop;
	this.nearby_stn = busStop.nearby_stn;
	this.nearby_int = busStop.nearby_int;
	this.nearby_lrt = busStop.nearby_lrt;
	this.latitude = busStop.latitude;
	this.longitude = busStop.longitude;
	this.services = busStop.services;
	this.version = busStop.version;
    }

    /**
     * IF NOT EXISTS turns a repeated call into a no-op, and the statement creates only the columns
     * listed in Columns.
     */
    public static final void getCreatedScript(SQLiteDatabase db, Context context) {
	db.execSQL("CREATE TABLE IF NOT EXISTS " + BusStop.TABLE_NAME + " ("
		+ Columns._ID + " INTEGER PRIMARY KEY," + Columns.CREATED
		+ " INTEGER," + Columns.MODIFIED + " INTEGER, "

		+ Columns.CODE + " TEXT, " + Columns.ROAD + " TEXT, "
		+ Columns.DESCP + " TEXT, " + Columns.DISTANCE + " TEXT, "

		+ Columns.LATITUDE + " TEXT, " + Columns.LONGITUDE + " TEXT, "
		+ Columns.SERVICES + " TEXT, " + Columns.VERSION + " TEXT"

		+ " );");
    }

    public ContentValues getContentValues() {
	ContentValues values = new ContentValues();

	// When _id is 0, as after the default constructor, the key is left out so that SQLite assigns
	// the INTEGER PRIMARY KEY on insert. A positive _id is sent as it is.
	if (_id > 0) {
	    values.put(Columns._ID, _id);
	}

	values.put(Columns.CREATED, created);

	values.put(Columns.MODIFIED, modified);

	values.put(Columns.CODE, code);

	values.put(Columns.ROAD, road);

	values.put(Columns.DESCP, descp);

	values.put(Columns.DISTANCE, distance);

	values.put(Columns.LATITUDE, latitude);

	values.put(Columns.LONGITUDE, longitude);

	values.put(Columns.SERVICES, services);

	values.put(Columns.VERSION, version);

	return values;
    }

    /**
     * Performs no validation; always returns true.
     */
    @Override
    public boolean validate(Context context) {
	return true;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// The Parcel constructor reads these fields back in exactly this order, so the two methods
	// must change together. created, modified, the nearby_* fields, non_wab_stop and selected are
	// not written and arrive as defaults.
	dest.writeString(this.code);
	dest.writeString(this.descp);
	dest.writeString(this.road);
	dest.writeString(this.latitude);
	dest.writeString(this.longitude);
	dest.writeString(this.version);
	dest.writeInt(this._id);
	dest.writeString(this.services);
	dest.writeString(this.distance);
	dest.writeString(this.delay);
	dest.writeString(this.diversion);
    }

    /**
     * Rebuilds the fields written by writeToParcel, read back in the same order; every other
     * field is left at its Java default (null strings, selected false).
     */
    public BusStop(Parcel source) {
	this.code = source.readString();
	this.descp = source.readString();
	this.road = source.readString();
	this.latitude = source.readString();
	this.longitude = source.readString();
	this.version = source.readString();
	this._id = source.readInt();
	this.services = source.readString();
	this.distance = source.readString();
	this.delay = source.readString();
	this.diversion = source.readString();
    }

    /**
     * Android needs this static CREATOR field to rebuild BusStop objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BusStop> CREATOR = new Parcelable.Creator<BusStop>() {

	@Override
	public BusStop[] newArray(int size) {
	    return new BusStop[size];
	}

	@Override
	public BusStop createFromParcel(Parcel source) {
	    return new BusStop(source);
	}

    };

    /**
     * @return 1 on success, 3 if validation fails, 2 on error
     */
    @Override
    public int addRecord(Context context) {
	// validate always returns true here, so the result is 1 unless the insert throws. Any
	// exception, including one from the provider, is swallowed and turned into 2.
	try {
	    if (validate(context)) {
		// created and modified take the same value so that a new row starts unmodified.
		created = getNowDate();
		modified = created;
		context.getContentResolver().insert(CONTENT_URI,
			this.getContentValues());
		return 1;
	    } else {
		return 3;
	    }
	} catch (Exception e) {
	    return 2;
	}
    }

    /**
     * @return 1 on success, 3 if validation fails, 2 on error
     */
    @Override
    public int updateRecord(Context context) {
	try {
	    if (validate(context)) {
		modified = getNowDate();
		// The row address is CONTENT_URI with _id as one extra path segment; for example, _id 7
		// addresses the row with key 7. The update writes every column from getContentValues,
		// including created as this object currently holds it.
		Uri intentUri = Uri.withAppendedPath(CONTENT_URI,
			String.valueOf(_id));
		context.getContentResolver().update(intentUri,
			this.getContentValues(), null, null);
		return 1;
	    } else {
		return 3;
	    }
	} catch (Exception e) {
	    return 2;
	}
    }

    public String getCode() {
	return code;
    }

    public String getDescription() {
	return descp;
    }

    public String getRoad() {
	return road;
    }

    public boolean isDelay() {
	// Only "T" in either case counts as true, and delay must not be null; an object rebuilt from a
	// Parcel whose delay was null would fail here.
	if (delay.equalsIgnoreCase("T")) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean isDiversion() {
	if (diversion.equalsIgnoreCase("T")) {
	    return true;
	} else {
	    return false;
	}
    }

    public double getLatitude() {
	// latitude holds text, so the default "" or any non-numeric value makes parseDouble throw
	// NumberFormatException.
	return Double.parseDouble(latitude);
    }

    public double getLongitude() {
	return Double.parseDouble(longitude);
    }

    public String getDistance() {
	return distance;
    }

    public boolean isSelected() {
	return selected;
    }

    public void setSelected(boolean selected) {
	this.selected = selected;
    }

    public void setCode(String code) {
	this.code = code;
    }

    public void setRoad(String road) {
	this.road = road;
    }

    public void setDescription(String description) {
	this.descp = description;
    }

    public void setLatitude(String latitude) {
	this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
	this.longitude = longitude;
    }

    public String getNonWABstop() {
	return non_wab_stop;
    }

    public void setNonWABstop(String non_wab_stop) {
	this.non_wab_stop = non_wab_stop;
    }

    public String getNearbySTN() {
	return nearby_stn;
    }

    public void setNearbySTN(String nearby_stn) {
	this.nearby_stn = nearby_stn;
    }

    public String getNearbyINT() {
	return nearby_int;
    }

    public void setNearbyINT(String nearby_int) {
	this.nearby_int = nearby_int;
    }

    public String getNearbyLRT() {
	return nearby_lrt;
    }

    public void setNearbyLRT(String nearby_lrt) {
	this.nearby_lrt = nearby_lrt;
    }

    /**
     * Changing selected changes both equality and hashCode, so a stop must not be toggled while it
     * sits in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
	if (this == o)
	    return true;
	if (o == null || getClass() != o.getClass())
	    return false;
	BusStop BusStop = (BusStop) o;
	return _id == BusStop._id && selected == BusStop.selected
		&& Objects.equals(created, BusStop.created)
		&& Objects.equals(modified, BusStop.modified)
		&& Objects.equals(code, BusStop.code)
		&& Objects.equals(road, BusStop.road)
		&& Objects.equals(descp, BusStop.descp)
		&& Objects.equals(distance, BusStop.distance)
		&& Objects.equals(delay, BusStop.delay)
		&& Objects.equals(diversion, BusStop.diversion)
		&& Objects.equals(non_wab_stop, BusStop.non_wab_stop)
		&& Objects.equals(nearby_stn, BusStop.nearby_stn)
		&& Objects.equals(nearby_int, BusStop.nearby_int)
		&& Objects.equals(nearby_lrt, BusStop.nearby_lrt)
		&& Objects.equals(latitude, BusStop.latitude)
		&& Objects.equals(longitude, BusStop.longitude)
		&& Objects.equals(services, BusStop.services)
		&& Objects.equals(version, BusStop.version);
    }

    @Override
    public int hashCode() {
	return Objects.hash(_id, created, modified, code, road, descp, distance,
		delay, diversion, non_wab_stop, nearby_stn, nearby_int,
		nearby_lrt, latitude, longitude, services, version, selected);
    }

    @Override
    public String toString() {
	// The nearby_* fields and non_wab_stop do not appear in this text, although equals compares
	// them.
	return "BusStop{" + "_id=" + _id + ", created='" + created + '\''
		+ ", modified='" + modified + '\'' + ", code='" + code + '\''
		+ ", road='" + road + '\'' + ", descp='" + descp + '\''
		+ ", distance='" + distance + '\'' + ", delay='" + delay + '\''
		+ ", diversion='" + diversion + '\'' + ", latitude='"
		+ latitude + '\'' + ", longitude='" + longitude + '\''
		+ ", services='" + services + '\'' + ", version='" + version
		+ '\'' + ", selected=" + selected + '}';
    }
}
