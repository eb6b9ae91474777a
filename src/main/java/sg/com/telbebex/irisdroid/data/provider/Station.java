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
 * Row model for the Station table: a train station's code, description, code number (one per
 * line the station is on), line and order on that line. It converts between a Cursor, a Parcel
 * and ContentValues, and it holds the table's schema and URIs.
 */
public class Station extends DbTable {
	public static final String PACKAGE = "telbebex.irisdroid.data.provider.new";
	public static final String AUTHORITY = "sg.com." + PACKAGE;
	public static final String TABLE_NAME = "Station";

	// Content Uri
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + TABLE_NAME);

	// Column names
	public static class Columns implements BaseColumns {
		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String CODE = "code";
		public static final String DESCP = "descp";
		public static final String CODENUMBER = "codeNumber";
		public static final String LINE = "line";
		public static final String ORDER = "stationOrder";
		public static final String VERSION = "version";

		private Columns() {
		}
	};

	// CONTENT_TYPE / CONTENT_ITEM_TYPE
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
			+ PACKAGE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
			+ PACKAGE + "." + TABLE_NAME;

	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		public Station createFromParcel(Parcel in) {
			return new Station(in);
		}

		public Station[] newArray(int size) {
			return new Station[size];
		}
	};

	public int _id;
	public String created;
	public String modified;
	public String code;
	public String descp;
	public String codeNumber;
	public String line;
	public String order;
	public String version;

	// Constructor with default value
	public Station() {
		version = order = line = codeNumber = descp = code = "";
	}

	// Constructor with a cursor
	public Station(Cursor cursor) {
		_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
		created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));
		modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));
		code = cursor.getString(cursor.getColumnIndex(Columns.CODE));
		descp = cursor.getString(cursor.getColumnIndex(Columns.DESCP));
		codeNumber = cursor.getString(cursor.getColumnIndex(Columns.CODENUMBER));
		line = cursor.getString(cursor.getColumnIndex(Columns.LINE));
		order = cursor.getString(cursor.getColumnIndex(Columns.ORDER));
		version = cursor.getString(cursor.getColumnIndex(Columns.VERSION));
	}

	// Constructor with a parcelable; fields in the order writeToParcel writes them
	public Station(Parcel in) {
		_id = in.readInt();
		created = in.readString();
		modified = in.readString();
		code = in.readString();
		descp = in.readString();
		codeNumber = in.readString();
		line = in.readString();
		order = in.readString();
		version = in.readString();
	}

	public static final void getCreatedScript(SQLiteDatabase db, Context ctx) {
		String createScript = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ Columns._ID + " INTEGER PRIMARY KEY,"
				+ Columns.CREATED + " INTEGER,"
				+ Columns.MODIFIED + " INTEGER,"

				+ Columns.CODE + " TEXT, "
				+ Columns.DESCP + " TEXT, "
				+ Columns.CODENUMBER + " TEXT, "
				+ Columns.LINE + " TEXT, "
				+ Columns.ORDER + " TEXT, "
				+ Columns.VERSION + " TEXT "
				+ ");";

		db.execSQL(createScript);
	}

	// Get ContentValues
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// A non-positive id is left out so SQLite assigns the next rowid.
		if (_id > 0) {
			values.put(Columns._ID, _id);
		}
		values.put(Columns.CREATED, created);
		values.put(Columns.MODIFIED, modified);

		values.put(Columns.CODE, code);
		values.put(Columns.DESCP, descp);
		values.put(Columns.CODENUMBER, codeNumber);
		values.put(Columns.LINE, line);
		values.put(Columns.ORDER, order);
		values.put(Columns.VERSION, version);

		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(_id);
		dest.writeString(created);
		dest.writeString(modified);

		dest.writeString(code);
		dest.writeString(descp);
		dest.writeString(codeNumber);
		dest.writeString(line);
		dest.writeString(order);
		dest.writeString(version);
	}

	@Override
	public boolean validate(Context ctx) {
		return true;
	}

	// Returns 1 on success, 2 on error, 3 when validation fails
	@Override
	public int addRecord(Context ctx) {
		try {
			if (validate(ctx) == true) {
				created = modified = getNowDate();
				ctx.getContentResolver().insert(CONTENT_URI, getContentValues());
				return 1;
			}
		} catch (Exception e) {
			return 2;
		}
		return 3;
	}

	// Returns 1 on success, 2 on error, 3 when validation fails
	@Override
	public int updateRecord(Context ctx) {
		try {
			if (validate(ctx) == true) {
				modified = getNowDate();
				Uri updateUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));
				ctx.getContentResolver().update(updateUri, getContentValues(), null, null);
				return 1;
			}
		} catch (Exception e) {
			return 2;
		}
		return 3;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return descp;
	}

	public String getCodeNumber() {
		return codeNumber;
	}

	public String getLine() {
		return line;
	}

	public String getOrder() {
		return order;
	}
}
