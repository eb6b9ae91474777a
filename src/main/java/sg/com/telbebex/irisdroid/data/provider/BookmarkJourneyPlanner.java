/*
 * Maps one saved journey bookmark between three forms: a row of the BookmarkJourneyPlanner table,
 * a ContentValues sent through the content resolver, and a Parcel. The bookmark holds a route name
 * plus a start stop and an end stop, each with a code, description and road. Instances are built
 * from a Cursor row, from a Parcel or empty. addRecord and updateRecord stamp timestamps via the
 * inherited getNowDate and write through CONTENT_URI, so the table from getCreatedScript and a
 * provider for AUTHORITY must exist before either is called. The editLayoutVisible flag lives only
 * in memory and is never stored or parcelled.
 */
package sg.com.telbebex.irisdroid.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

public class BookmarkJourneyPlanner extends DbTable implements Parcelable {
	
	public static final String PACKAGE = "telbebex.irisdroid.data.provider.new";
	
	public static final String TABLE_NAME = "BookmarkJourneyPlanner";
	
	public static final String AUTHORITY = "sg.com." + PACKAGE;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	
	/**
	 * The list and item MIME types differ only in their base type; the list type is
	 * vnd.android.cursor.dir/vnd.telbebex.irisdroid.data.provider.new.BookmarkJourneyPlanner.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	
	/**
	 * Columns definition holder
	 */
	public static class Columns implements BaseColumns {
		
		private Columns() {}
		
		/**
		 * These names are the keys shared by the cursor constructor, getCreatedScript and
		 * getContentValues, so renaming one changes the stored schema and every read and write of
		 * it together.
		 */
		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String ROUTENAME = "routeName";
		public static final String STARTSTOPCODE = "startStopCode";
		public static final String STARTSTOPDESCRIPTION = "startStopDescription";
		public static final String STARTSTOPROAD = "startStopRoad";
		public static final String ENDSTOPCODE = "endStopCode";
		public static final String ENDSTOPDESCRIPTION = "endStopDescription";
		public static final String ENDSTOPROAD = "endStopRoad";
	}


	private String TAG = "irisdroid.BookmarkJourneyPlanner";
	
	/**
	 * UI-only state that is not part of the table, the ContentValues or the Parcel, so it is false
	 * again after any of those round trips.
	 */
	private boolean editLayoutVisible = false;
	
	public int _id;
	
	public String created;
	public String modified;
	/**
	 * Text fields start as empty strings for a new bookmark, but the cursor and parcel
	 * constructors overwrite them and can leave null where a column holds SQL NULL.
	 */
	public String routeName = "";
	public String startStopCode = "";
	public String startStopDescription = "";
	public String startStopRoad = "";
	public String endStopCode = "";
	public String endStopDescription = "";
	public String endStopRoad ="";
	
/**
 * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
 */
public static final Parcelable.Creator<BookmarkJourneyPlanner> CREATOR = new Parcelable.Creator<BookmarkJourneyPlanner>() {
		
		@Override
		public BookmarkJourneyPlanner createFromParcel(Parcel source) {
			return new BookmarkJourneyPlanner(source);
		}

		@Override
		public BookmarkJourneyPlanner[] newArray(int size) {
			return new BookmarkJourneyPlanner[size];
		}
		
	};
	
	/**
	 * Expects the cursor to be positioned on a row, and the query must select every column read
	 * below.
	 */
	public BookmarkJourneyPlanner(Cursor cursor) {
		// get column indices
		_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
		created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));
		modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));
		routeName = cursor.getString(cursor.getColumnIndex(Columns.ROUTENAME));
		startStopCode = cursor.getString(cursor.getColumnIndex(Columns.STARTSTOPCODE));
		startStopDescription = cursor.getString(cursor.getColumnIndex(Columns.STARTSTOPDESCRIPTION));
		startStopRoad = cursor.getString(cursor.getColumnIndex(Columns.STARTSTOPROAD));
		endStopCode = cursor.getString(cursor.getColumnIndex(Columns.ENDSTOPCODE));
		endStopDescription = cursor.getString(cursor.getColumnIndex(Columns.ENDSTOPDESCRIPTION));
		endStopRoad = cursor.getString(cursor.getColumnIndex(Columns.ENDSTOPROAD));
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a new field has to go at
	 * the same position in both methods.
	 */
	public BookmarkJourneyPlanner(Parcel source) {
		_id = source.readInt();
		created = source.readString();
		modified = source.readString();
		routeName = source.readString();
		startStopCode  = source.readString();
		startStopDescription = source.readString();
		startStopRoad = source.readString();
		endStopCode = source.readString();
		endStopDescription = source.readString();
		endStopRoad = source.readString();
	
	}
	
	public BookmarkJourneyPlanner(){
		super();
	}
	
	
	 /**
     * Creates the table if it does not exist yet.
     */
	public static final void getCreatedScript(SQLiteDatabase db, 
			Context context){
		
		// AUTOINCREMENT makes SQLite assign ids that are not reused. IF NOT EXISTS makes a second
		// call leave an existing table, and its columns, untouched.
		db.execSQL(
	    	    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
	    	    		Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
	    	    		Columns.CREATED + " INTEGER," +
	    	    		Columns.MODIFIED + " INTEGER, " +
	    	    		Columns.ROUTENAME + " TEXT, " +
	    	    		Columns.STARTSTOPCODE + " TEXT, " +
	    	    		Columns.STARTSTOPDESCRIPTION + " TEXT, " +
	    	    		Columns.STARTSTOPROAD + " TEXT, " +
	    	    		Columns.ENDSTOPCODE + " TEXT ," +
	    	    		Columns.ENDSTOPDESCRIPTION + " TEXT, " +
	    	    		Columns.ENDSTOPROAD + " TEXT " +
	    	    ");"
	    	    );
	}

	

    
    /**
     * _id is left out, so an insert lets SQLite assign the key and an update through the id URI
     * does not rewrite it.
     */
    public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
        
		values.put(Columns.CREATED, created);
		values.put(Columns.MODIFIED, modified);
		values.put(Columns.ROUTENAME, routeName);
		values.put(Columns.STARTSTOPCODE, startStopCode);
		values.put(Columns.STARTSTOPDESCRIPTION, startStopDescription);
		values.put(Columns.STARTSTOPROAD, startStopRoad);
		values.put(Columns.ENDSTOPCODE, endStopCode);
		values.put(Columns.ENDSTOPDESCRIPTION, endStopDescription);
		values.put(Columns.ENDSTOPROAD, endStopRoad);
	
		return values;		
	}
	

	/**
	 * Returns 1 after inserting, 3 when validate rejects the record, and 2 if anything throws,
	 * after logging the message. The id SQLite assigns is not copied back into _id.
	 */
	public int addRecord(Context context) {
		try{
			if(this.validate(context)){
	            // Both timestamps get the same value, so a new row starts with created equal to
	            // modified.
	            this.modified = this.created = getNowDate();
	            
		        ContentResolver cr = context.getContentResolver();
		        cr.insert(CONTENT_URI, getContentValues());	
		        return 1;
			}else{
				return 3;
			}	       
		}catch(Exception ex){
			Log.d(TAG, ex.getMessage());
			return 2;
		}				
	}	
	
	
	/**
	 * Uses the same result codes as addRecord but does not log exceptions. Only modified is
	 * refreshed, so the original created value is kept. For _id 7 the target is CONTENT_URI with
	 * /7 appended, with no selection arguments.
	 */
	public int updateRecord(Context context) {
		try{
			if(validate(context)){
	        	this.modified = getNowDate();
	        	
	        	Uri att = Uri.withAppendedPath(CONTENT_URI, String.valueOf(_id));
	        	
		        ContentResolver cr = context.getContentResolver();
		        cr.update(att, getContentValues(), null, null);	
		        return 1;
	        }else{
	        	return 3;
	        }
	        
		}catch(Exception ex){
			return 2;
		}
	} 
	
	
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeInt(_id);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeString(routeName);
		dest.writeString(startStopCode);
		dest.writeString(startStopDescription);
		dest.writeString(startStopRoad);
		dest.writeString(endStopCode);
		dest.writeString(endStopDescription);
		dest.writeString(endStopRoad);		
	}
	
	
	public int getId(){
		return _id;
	}
	
	public String getRouteName(){
		return routeName;
	}
	
	
	public void setRouteName(String routeName){
		this.routeName = routeName;
	}
	
	public String getStartStopCode(){
		return startStopCode;
	}
	
	public String getStartStopDescription(){
		return startStopDescription;
	}
	
	public String getStartStopRoad(){
		return startStopRoad;
	}
	
	public String getEndStopCode(){
		return endStopCode;
	}
	
	public String getEndStopDescription(){
		return endStopDescription;
	}
	
	public String getEndStopRoad(){
		return endStopRoad;
	}
	
	public boolean getEditLayoutVisible(){
		return editLayoutVisible;
	}
	
	public void setEditLayoutVisible(boolean value){
		editLayoutVisible = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Accepts every record, so both write methods go straight to the content resolver.
	 */
	@Override
	public boolean validate(Context context) {
		return true;
	}
	

}
