/*
 * Represents one row of the MRT table as a parcelable object that can be built from defaults, from
 * a cursor row or from a parcel. It turns itself back into ContentValues for storage. addRecord
 * and updateRecord save it through the content resolver, which DataProvider routes to the MRT
 * table by URI. The field order in writeToParcel and in the Parcel constructor must stay the same.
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

public class MRT extends DbTable {
	public static final String PACKAGE = "telbebex.irisdroid.data.provider.new";
	
	/**
	 * DataProvider registers its MRT URIs under this authority, so CONTENT_URI must use the same
	 * value.
	 */
	public static final String AUTHORITY = "sg.com." + PACKAGE;
	public static final String TABLE_NAME = "MRT";

	// Content Uri
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + TABLE_NAME);

	// Column names
	public static class Columns implements BaseColumns {
		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String CODE = "code";
		public static final String DESCP = "descp";
		public static final String VERSION = "version";

		private Columns() {
		}
	};

	// CONTENT_TYPE / CONTENT_ITEM_TYPE
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
			+ PACKAGE + "." + TABLE_NAME;
	/**
	 * Gives "vnd.android.cursor.item/vnd." + PACKAGE + ".MRT"; DataProvider.getType returns it for
	 * single-row URIs.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
			+ PACKAGE + "." + TABLE_NAME;

	public static final Parcelable.Creator<MRT> CREATOR = new Parcelable.Creator<MRT>() {
		public MRT createFromParcel(Parcel in) {
			return new MRT(in);
		}

		public MRT[] newArray(int size) {
			return new MRT[size];
		}
	};

	/**
	 * A value of 0 means the row has not been stored yet, which getContentValues relies on.
	 */
	public int _id;
	public String created;
	public String modified;
	public String code;
	public String descp;
	public String version;

	// Constructor with default value
	public MRT() {
		// created and modified stay null until addRecord or updateRecord sets them.
		version=descp=code="";
	}

	// Constructor with a cursor
	public MRT(Cursor cursor) {
		// Every column is looked up by name, so the query's projection must include all six.
		_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
		created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));
		modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));
		code = cursor.getString(cursor.getColumnIndex(Columns.CODE));
		descp = cursor.getString(cursor.getColumnIndex(Columns.DESCP));
		version = cursor.getString(cursor.getColumnIndex(Columns.VERSION));
	}

	// Constructor with a parcelable
	public MRT(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them.
		_id = in.readInt();
		created = in.readString();
		modified = in.readString();
		code = in.readString();
		descp = in.readString();
		version = in.readString();
	}

	public static final void getCreatedScript(SQLiteDatabase db, Context ctx) {
		// INTEGER PRIMARY KEY makes _ID the rowid, so SQLite assigns it when an insert leaves it
		// out. IF NOT EXISTS makes running the script again harmless.
		String createScript = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ Columns._ID + " INTEGER PRIMARY KEY," 
				+ Columns.CREATED + " INTEGER,"
				+ Columns.MODIFIED + " INTEGER,"

				+ Columns.CODE + " TEXT, "
				+ Columns.DESCP + " TEXT, "
				+ Columns.VERSION + " TEXT "
				+ ");";

		db.execSQL(createScript);
	}

	// Get ContentValues
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Leaving _id out lets SQLite pick the key. A positive _id that already exists makes the
		// insert fail, DataProvider throw SQLException, and addRecord return 2.
		if (_id > 0) {
			values.put(Columns._ID, _id);
		}
		values.put(Columns.CREATED, created);
		values.put(Columns.MODIFIED, modified);

		values.put(Columns.CODE, code);
		values.put(Columns.DESCP, descp);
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
				// created and modified are given the same timestamp.
				created = modified = getNowDate();
				MRT out = this;
				ctx.getContentResolver().insert(MRT.CONTENT_URI, out.getContentValues());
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
				// For _id 42 this builds CONTENT_URI + "/42", which DataProvider.update matches as
				// a single MRT row. The number of rows changed is not checked, so 1 comes back
				// even when no row matched.
				Uri updateUri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));
				ctx.getContentResolver().update(updateUri, getContentValues(),	null, null);
				return 1;
			}
		} catch (Exception e) {
			return 2;
		}
		return 3;
	}

	public String getDescription() {
		return descp;
	}
	
	public String getCode() {
		return code;
	}
}
