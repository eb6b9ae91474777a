/*
 * Exposes ten SQLite tables to the rest of the app through one content provider. A static
 * UriMatcher maps each table's collection URI and its "/#" row URI to an int code. query, insert,
 * update, delete and getType each switch on that code to pick the table and, for row URIs, filter
 * by the numeric _ID in path segment 1. The nested DatabaseHelper owns the schema: it runs each
 * table class's create script on first open and the column-adding scripts on a version change.
 * onCreate must run before any other call, since every operation reads mOpenHelper.
 */
package sg.com.telbebex.irisdroid.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class DataProvider extends ContentProvider{
	private final static String TAG = "irisdroid.data.DataProvider";
	public static final String DB_NAME = "IrisDroidDB"; 
	/**
	 * Raising this number makes existing installs go through DatabaseHelper.onUpgrade on their
	 * next open, so onUpgrade must handle every older value it can meet.
	 */
	private static final int DATABASE_VERSION = 7;
	
	/**
	 * Codes come in pairs: even for a whole table, odd for one row of it. They only need to be
	 * distinct from each other and from UriMatcher.NO_MATCH.
	 */
	private static final int BookmarkTable = 0;
	private static final int BookmarkTable_ID = 1;
	private static final int BusServiceTable = 2;
	private static final int BusServiceTable_ID = 3;
	private static final int BusStopTable = 4;
	private static final int BusStopTable_ID = 5;
	private static final int MRTTable = 6;
	private static final int MRTTable_ID = 7;
	private static final int StationTable = 8;
	private static final int StationTable_ID = 9;
	private static final int SearchHistoryTable = 10;
	private static final int SearchHistoryTable_ID = 11;
	private static final int BookmarkJourneyPlannerTable = 12;
	private static final int BookmarkJourneyPlannerTable_ID = 13;
	private static final int ShopLocationTable = 14;
	private static final int ShopLocationTable_ID = 15;
	private static final int ShopTypeTable = 16;
	private static final int ShopTypeTable_ID = 17;
	private static final int MooveMediaTable = 18;
	private static final int MooveMediaTable_ID = 19;
	
	/**
	 * Filled once by the static block at class load and shared by every instance. It is read-only
	 * after that.
	 */
	private static UriMatcher sUriMatcher;

	/**
	 * Set in onCreate; every query, insert, update and delete opens the database through it.
	 */
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;

		switch (sUriMatcher.match(uri)) {
		case BookmarkTable_ID:
			count = db.delete(Bookmark.TABLE_NAME, Bookmark.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case BookmarkTable:
			count = db.delete(Bookmark.TABLE_NAME, where, whereArgs);
			break;
		case BusServiceTable_ID:
			count = db.delete(BusService.TABLE_NAME, BusService.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case BusServiceTable:
			count = db.delete(BusService.TABLE_NAME, where, whereArgs);
			break;
		case BusStopTable_ID:
			count = db.delete(BusStop.TABLE_NAME, BusStop.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case BusStopTable:
			count = db.delete(BusStop.TABLE_NAME, where, whereArgs);
			break;
		case MRTTable_ID:
			count = db.delete(MRT.TABLE_NAME, MRT.Columns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
			break;
		case MRTTable:
			count = db.delete(MRT.TABLE_NAME, where, whereArgs);
			break;
		case StationTable_ID:
			count = db.delete(Station.TABLE_NAME, Station.Columns._ID + "=?", new String[]{uri.getPathSegments().get(1)});
			break;
		case StationTable:
			count = db.delete(Station.TABLE_NAME, where, whereArgs);
			break;
		case SearchHistoryTable_ID:
			count = db.delete(SearchHistory.TABLE_NAME, SearchHistory.Columns._ID + "=?", 
						new String[]{uri.getPathSegments().get(1)});
			break;
		case SearchHistoryTable:
			count = db.delete(SearchHistory.TABLE_NAME, where, whereArgs);
			break;
		case BookmarkJourneyPlannerTable_ID:
			count = db.delete(BookmarkJourneyPlanner.TABLE_NAME, BookmarkJourneyPlanner.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case BookmarkJourneyPlannerTable:
			count = db.delete(BookmarkJourneyPlanner.TABLE_NAME, where, whereArgs);
			break;
		case ShopLocationTable_ID:
			count = db.delete(ShopLocation.TABLE_NAME, ShopLocation.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case ShopLocationTable:
			count = db.delete(ShopLocation.TABLE_NAME, where, whereArgs);
			break;
		case ShopTypeTable_ID:
			count = db.delete(ShopType.TABLE_NAME, ShopType._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case ShopTypeTable:
			count = db.delete(ShopType.TABLE_NAME, where, whereArgs);
			break;
		case MooveMediaTable_ID:
			count = db.delete(MooveMedia.TABLE_NAME, MooveMedia.Columns._ID + "=?", 
					new String[]{uri.getPathSegments().get(1)});
			break;
		case MooveMediaTable:
			count = db.delete(MooveMedia.TABLE_NAME, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI - delete" + uri);
		}

		// Observers of this exact URI are told even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;

		// Collection codes map to the table's dir type and row codes to its item type. An unknown
		// URI throws instead of returning null.
		switch (sUriMatcher.match(uri)) {
		case BookmarkTable:
			type = Bookmark.CONTENT_TYPE;
			break;
		case BookmarkTable_ID:
			type = Bookmark.CONTENT_ITEM_TYPE;
			break;
		case BusServiceTable:
			type = BusService.CONTENT_TYPE;
			break;
		case BusServiceTable_ID:
			type = BusService.CONTENT_ITEM_TYPE;
			break;
		case BusStopTable:
			type = BusStop.CONTENT_TYPE;
			break;
		case BusStopTable_ID:
			type = BusStop.CONTENT_ITEM_TYPE;
			break;
		case MRTTable:
			type = MRT.CONTENT_TYPE;
			break;
		case MRTTable_ID:
			type = MRT.CONTENT_ITEM_TYPE;
			break;
		case StationTable:
			type = Station.CONTENT_TYPE;
			break;
		case StationTable_ID:
			type = Station.CONTENT_ITEM_TYPE;
			break;
		case SearchHistoryTable:
			type = SearchHistory.CONTENT_TYPE;
			break;
		case SearchHistoryTable_ID:
			type = SearchHistory.CONTENT_ITEM_TYPE;
			break;
		case BookmarkJourneyPlannerTable:
			type = BookmarkJourneyPlanner.CONTENT_TYPE;
			break;
		case BookmarkJourneyPlannerTable_ID:
			type = BookmarkJourneyPlanner.CONTENT_ITEM_TYPE;
			break;
		case ShopLocationTable:
			type = ShopLocation.CONTENT_TYPE;
			break;
		case ShopLocationTable_ID:
			type = ShopLocation.CONTENT_ITEM_TYPE;
			break;
		case ShopTypeTable:
			type = ShopType.CONTENT_TYPE;
			break;
		case ShopTypeTable_ID:
			type = ShopType.CONTENT_ITEM_TYPE;
			break;
		case MooveMediaTable:
			type = MooveMedia.CONTENT_TYPE;
			break;
		case MooveMediaTable_ID:
			type = MooveMedia.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI - getType" + uri);
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long id;
		Uri out = null;

		// Only collection URIs are accepted here; a row URI such as .../MRT/5 falls to default and
		// throws.
		switch (sUriMatcher.match(uri)) {
		case BookmarkTable:
			id = db.insert(Bookmark.TABLE_NAME, null, values);
			// SQLiteDatabase.insert returns -1 when the row cannot be written, so out stays null
			// in that case.
			if (id > 0) {
				out = ContentUris.withAppendedId(Bookmark.CONTENT_URI, id);
			}
			break;
		case BusServiceTable:
			id = db.insert(BusService.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(BusService.CONTENT_URI, id);
			}
			break;
		case BusStopTable:
			id = db.insert(BusStop.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(BusStop.CONTENT_URI, id);
			}
			break;
		case MRTTable:
			id = db.insert(MRT.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(MRT.CONTENT_URI, id);
			}
			break;
		case StationTable:
			id = db.insert(Station.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(Station.CONTENT_URI, id);
			}
			break;
		case SearchHistoryTable:
			id = db.insert(SearchHistory.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(SearchHistory.CONTENT_URI, id);
			}
			break;
		case BookmarkJourneyPlannerTable:
			id = db.insert(BookmarkJourneyPlanner.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(BookmarkJourneyPlanner.CONTENT_URI, id);
			}
			break;
		case ShopLocationTable:
			id = db.insert(ShopLocation.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(ShopLocation.CONTENT_URI, id);
			}
			break;
		case ShopTypeTable:
			id = db.insert(ShopType.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(ShopType.CONTENT_URI, id);
			}
			break;
		case MooveMediaTable:
			id = db.insert(MooveMedia.TABLE_NAME, null, values);
			if (id > 0) {
				out = ContentUris.withAppendedId(MooveMedia.CONTENT_URI, id);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI  - insert " + uri);
		}

		// On success the returned URI is the table's CONTENT_URI with the new id appended; a new
		// MRT row with id 12 gives .../MRT/12.
		if (id > 0) {
			// Notify registered ContentObservers of the new row.
			getContext().getContentResolver().notifyChange(out, null);
			return out;
		}

		// A failed insert surfaces as this exception. MRT.addRecord catches it and reports 2.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "Data provider onCreate");
		// Opening the writable database here makes DatabaseHelper create or upgrade the schema at
		// provider startup rather than on the first request.
		mOpenHelper = new DatabaseHelper(getContext());

		// Assumes that any failures will be reported by a thrown exception.
		mOpenHelper.getWritableDatabase();

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();

		// For row URIs the _ID condition is ANDed with the caller's selection. The "#" pattern
		// only matches digits, so the appended segment is always a number.
		switch (sUriMatcher.match(uri)) {
		case BookmarkTable:
			qBuilder.setTables(Bookmark.TABLE_NAME);
			break;
		case BookmarkTable_ID:
			qBuilder.setTables(Bookmark.TABLE_NAME);
			qBuilder.appendWhere(Bookmark.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case BusServiceTable:
			qBuilder.setTables(BusService.TABLE_NAME);
			break;
		case BusServiceTable_ID:
			qBuilder.setTables(BusService.TABLE_NAME);
			qBuilder.appendWhere(BusService.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case BusStopTable:
			qBuilder.setTables(BusStop.TABLE_NAME);
			break;
		case BusStopTable_ID:
			qBuilder.setTables(BusStop.TABLE_NAME);
			qBuilder.appendWhere(BusStop.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case MRTTable:
			qBuilder.setTables(MRT.TABLE_NAME);
			break;
		case MRTTable_ID:
			qBuilder.setTables(MRT.TABLE_NAME);
			qBuilder.appendWhere(MRT.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case StationTable:
			qBuilder.setTables(Station.TABLE_NAME);
			break;
		case StationTable_ID:
			qBuilder.setTables(Station.TABLE_NAME);
			qBuilder.appendWhere(Station.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case SearchHistoryTable:
			qBuilder.setTables(SearchHistory.TABLE_NAME);
			break;
		case SearchHistoryTable_ID:
			qBuilder.setTables(SearchHistory.TABLE_NAME);
			qBuilder.appendWhere(SearchHistory.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case BookmarkJourneyPlannerTable:
			qBuilder.setTables(BookmarkJourneyPlanner.TABLE_NAME);
			break;
		case BookmarkJourneyPlannerTable_ID:
			qBuilder.setTables(BookmarkJourneyPlanner.TABLE_NAME);
			qBuilder.appendWhere(BookmarkJourneyPlanner.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case ShopLocationTable:
			qBuilder.setTables(ShopLocation.TABLE_NAME);
			break;
		case ShopLocationTable_ID:
			qBuilder.setTables(ShopLocation.TABLE_NAME);
			qBuilder.appendWhere(ShopLocation.Columns._ID + "=" + uri.getPathSegments().get(1));
			break;
		case ShopTypeTable:
			qBuilder.setTables(ShopType.TABLE_NAME);
			break;
		case ShopTypeTable_ID:
			qBuilder.setTables(ShopType.TABLE_NAME);
			qBuilder.appendWhere(ShopType._ID + "=" + uri.getPathSegments().get(1));
			break;
		case MooveMediaTable:
			qBuilder.setTables(MooveMedia.TABLE_NAME);
			break;
		case MooveMediaTable_ID:
			qBuilder.setTables(MooveMedia.TABLE_NAME);
			qBuilder.appendWhere(MooveMedia._ID + "=" + uri.getPathSegments().get(1));
			break;
		}

		// No GROUP BY or HAVING is used; projection, selection, arguments and sort order come
		// straight from the caller.
		Cursor c = qBuilder.query(mOpenHelper.getReadableDatabase(),
				projection, selection, selectionArgs, null, null, sortOrder);

		// Ties the cursor to notifyChange calls on this URI, so a reader watching the cursor hears
		// about later writes.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// Only single-row URIs can be updated, and the caller's selection and arguments are
		// ignored. Like delete and insert, observers of the URI are notified afterwards.
		try {
		switch (sUriMatcher.match(uri)) {
		case BookmarkTable_ID:
			// The row id is written into the where clause, so whereArgs is null. The value
			// returned is the number of rows changed, 0 when no row has that _ID.
			return db.update(Bookmark.TABLE_NAME, values, Bookmark.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case BusServiceTable_ID:
			return db.update(BusService.TABLE_NAME, values, BusService.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case BusStopTable_ID:
			return db.update(BusStop.TABLE_NAME, values, BusStop.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case MRTTable_ID:
			return db.update(MRT.TABLE_NAME, values, MRT.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case StationTable_ID:
			return db.update(Station.TABLE_NAME, values, Station.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case SearchHistoryTable_ID:
			return db.update(SearchHistory.TABLE_NAME, values, SearchHistory.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case BookmarkJourneyPlannerTable_ID:
			return db.update(BookmarkJourneyPlanner.TABLE_NAME, values,	
					BookmarkJourneyPlanner.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case ShopLocationTable_ID:
			return db.update(ShopLocation.TABLE_NAME, values,	
					ShopLocation.Columns._ID + "=" + uri.getPathSegments().get(1), null);
		case ShopTypeTable_ID:
			return db.update(ShopType.TABLE_NAME, values,	
					ShopType._ID + "=" + uri.getPathSegments().get(1), null);
		case MooveMediaTable_ID:
			return db.update(MooveMedia.TABLE_NAME, values,	
					MooveMedia._ID + "=" + uri.getPathSegments().get(1), null);
		}
		} finally {
			// The finally block runs after db.update has produced its count, so observers are told
			// before the count is returned. It also runs when no case matched, just before the
			// exception below.
			getContext().getContentResolver().notifyChange(uri, null);
		}

		throw new IllegalArgumentException("Unknown URI  - update " + uri);
	}

	/**
	 * Keeps the Context so each table's script methods receive it along with the database.
	 */
	protected final static class DatabaseHelper extends SQLiteOpenHelper {
		private Context mContext;

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DATABASE_VERSION);

			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Database onCreate");
			// Each table class runs its own SQL on db here; for MRT that is a CREATE TABLE IF NOT
			// EXISTS.
			Bookmark.getCreatedScript(db, mContext);
			BusService.getCreatedScript(db, mContext);
			BusStop.getCreatedScript(db, mContext);
			MRT.getCreatedScript(db, mContext);
			Station.getCreatedScript(db, mContext);
			SearchHistory.getCreatedScript(db, mContext);
			BookmarkJourneyPlanner.getCreatedScript(db, mContext);
			ShopLocation.getCreatedScript(db, mContext);
			ShopType.getCreatedScript(db, mContext);
			MooveMedia.getCreatedScript(db, mContext);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
			Log.d(TAG, "Database onUpgrade : " + oldVersion + " " + newVersion);

			// From version 1 or 2 both columns are added. From versions 3 to 6 only the direction
			// column is added, and from 7 nothing runs.
			if (oldVersion < 3) {
				BusService.getAddOperatorColumnScript(db, mContext);
				Bookmark.getAddDirectionColumnScript(db, mContext);
			}
			else if (oldVersion < 7) {
				Bookmark.getAddDirectionColumnScript(db, mContext);
			}
			
			Log.d(TAG, "Database onUpgrade Finish");
		}
	}
	
	static {
		// NO_MATCH is what match returns for any URI not added below, which sends it to the
		// default branches. "#" matches a single all-digit path segment.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(Bookmark.AUTHORITY, Bookmark.TABLE_NAME, BookmarkTable);
		sUriMatcher.addURI(Bookmark.AUTHORITY, Bookmark.TABLE_NAME + "/#", BookmarkTable_ID);

		sUriMatcher.addURI(BusService.AUTHORITY, BusService.TABLE_NAME, BusServiceTable);
		sUriMatcher.addURI(BusService.AUTHORITY, BusService.TABLE_NAME + "/#", BusServiceTable_ID);
		
		sUriMatcher.addURI(BusStop.AUTHORITY, BusStop.TABLE_NAME, BusStopTable);
		sUriMatcher.addURI(BusStop.AUTHORITY, BusStop.TABLE_NAME + "/#", BusStopTable_ID);
		
		sUriMatcher.addURI(MRT.AUTHORITY, MRT.TABLE_NAME, MRTTable);
		sUriMatcher.addURI(MRT.AUTHORITY, MRT.TABLE_NAME + "/#", MRTTable_ID);
		
		sUriMatcher.addURI(Station.AUTHORITY, Station.TABLE_NAME, StationTable);
		sUriMatcher.addURI(Station.AUTHORITY, Station.TABLE_NAME + "/#", StationTable_ID);

		sUriMatcher.addURI(SearchHistory.AUTHORITY, SearchHistory.TABLE_NAME, SearchHistoryTable);
		sUriMatcher.addURI(SearchHistory.AUTHORITY, SearchHistory.TABLE_NAME + "/#", SearchHistoryTable_ID);
		
		sUriMatcher.addURI(BookmarkJourneyPlanner.AUTHORITY, BookmarkJourneyPlanner.TABLE_NAME, BookmarkJourneyPlannerTable);
		sUriMatcher.addURI(BookmarkJourneyPlanner.AUTHORITY, BookmarkJourneyPlanner.TABLE_NAME + "/#", BookmarkJourneyPlannerTable_ID);
		
		sUriMatcher.addURI(ShopLocation.AUTHORITY, ShopLocation.TABLE_NAME, ShopLocationTable);
		sUriMatcher.addURI(ShopLocation.AUTHORITY, ShopLocation.TABLE_NAME + "/#", ShopLocationTable_ID);
		
		sUriMatcher.addURI(ShopType.AUTHORITY, ShopType.TABLE_NAME, ShopTypeTable);
		sUriMatcher.addURI(ShopType.AUTHORITY, ShopType.TABLE_NAME + "/#", ShopTypeTable_ID);
		
		sUriMatcher.addURI(MooveMedia.AUTHORITY, MooveMedia.TABLE_NAME, MooveMediaTable);
		sUriMatcher.addURI(MooveMedia.AUTHORITY, MooveMedia.TABLE_NAME + "/#", MooveMediaTable_ID);
	}
}
