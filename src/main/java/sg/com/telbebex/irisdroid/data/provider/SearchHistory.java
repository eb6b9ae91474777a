/*
 * Maps one row of the SearchHistory table, which holds a search type and keyword with created and
 * modified stamps, to an object and back. The Cursor constructor and getContentValues convert
 * between columns and fields. addRecord and updateRecord stamp the times and write through the
 * content resolver at CONTENT_URI. writeToParcel and the Parcel constructor carry the same five
 * fields in one fixed order.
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

public class SearchHistory extends DbTable {
	public static final String PACKAGE = "telbebex." + "irisdroid.data.provider.new";
	public static final String TABLE_NAME = "SearchHistory";
	public static final String AUTHORITY = "sg.com." + PACKAGE;
	/**
	 * Rows are addressed under this URI, and updateRecord appends _id to it to reach a single row.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + TABLE_NAME;

	public static class Columns implements BaseColumns{
		private Columns(){

		}

		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String SEARCHTYPE = "searchType";
		public static final String KEYWORD = "keyword";
	}

	public static final Parcelable.Creator<SearchHistory> CREATOR =
			new Parcelable.Creator<SearchHistory>() {
				public SearchHistory createFromParcel(Parcel in) {
					return new SearchHistory(in);
				}

				public SearchHistory[] newArray(int size) {
					return new SearchHistory[size];
				}
			};

	/**
	 * Builds a five-column table; IF NOT EXISTS keeps a repeated call from failing when the table
	 * is already there.
	 */
	public static final void getCreatedScript(SQLiteDatabase db, Context context){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ Columns._ID + " INTEGER PRIMARY KEY,"
				+ Columns.CREATED + " INTEGER,"
				+ Columns.MODIFIED + " INTEGER, "
				+ Columns.SEARCHTYPE + " TEXT, "
				+ Columns.KEYWORD + " TEXT "
				+ ");");
	};

	public int _id;
	/**
	 * created and modified start as null, unlike the two search fields, until addRecord stamps
	 * them or a row is read.
	 */
	public String created;
	public String modified;
	public String searchType="";
	public String keyword="";

	public SearchHistory(){}

	public SearchHistory(Cursor cr){
		_id = cr.getInt(cr.getColumnIndex(Columns._ID));
		created = cr.getString(cr.getColumnIndex(Columns.CREATED));
		modified = cr.getString(cr.getColumnIndex(Columns.MODIFIED));
		searchType = cr.getString(cr.getColumnIndex(Columns.SEARCHTYPE));
		keyword = cr.getString(cr.getColumnIndex(Columns.KEYWORD));
	}

	/**
	 * Reads _id and then the four strings, in the same order that writeToParcel writes them.
	 */
	public SearchHistory(Parcel in){
		_id = in.readInt();
		created = in.readString();
		modified = in.readString();
		searchType = in.readString();
		keyword = in.readString();
	}

	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		// _id is sent only when it is positive, so a new entry with _id 0 carries no key.
		if(_id>0)
			values.put(Columns._ID, _id);
		values.put(Columns.CREATED, created);
		values.put(Columns.MODIFIED, modified);
		values.put(Columns.SEARCHTYPE, searchType);
		values.put(Columns.KEYWORD, keyword);
		return values;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this._id);
		dest.writeString(this.created);
		dest.writeString(this.modified);
		dest.writeString(this.searchType);
		dest.writeString(this.keyword);
	}

	/**
	 * Stamps created and modified with one getNowDate value and then inserts. It returns 1 on
	 * success, 3 when validate is false and 2 on any exception.
	 */
	@Override
	public int addRecord(Context context) {
		try{
			if(validate(context)){
				modified = created = getNowDate();
				context.getContentResolver().insert(CONTENT_URI, this.getContentValues());
				return 1;
			} else {
				return 3;
			}
		}catch (Exception e){
			return 2;
		}
	}

	/**
	 * Refreshes only modified and updates the row at CONTENT_URI plus _id, so _id 3 gives
	 * .../SearchHistory/3. The return codes are the same as in addRecord.
	 */
	@Override
	public int updateRecord(Context context) {
		try{
			if(validate(context)){
				modified = getNowDate();
				Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(this._id));
				context.getContentResolver().update(uri, this.getContentValues(), null, null);
				return 1;
			} else {
				return 3;
			}
		} catch (Exception e){
			return 2;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean validate(Context context) {
		return true;
	}
}
