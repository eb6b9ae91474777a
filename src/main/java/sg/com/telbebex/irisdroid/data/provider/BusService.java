/*
 * Represents one bus service row, converted between the BusService table, ContentValues and a
 * Parcel. The row holds a service number, direction, end stops, version, operator, and three text
 * flags for diversion, delay and OTA. Objects come from a cursor row, a parcel, a copy of another
 * instance or empty defaults. addRecord and updateRecord timestamp them with the inherited
 * getNowDate and write through CONTENT_URI. The is*Icon methods read the stored flags, while
 * isDelay and isDiversion read the separate in-memory delayTop and diversionTop fields, which are
 * never stored.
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

public class BusService extends DbTable implements Parcelable {
	
	public static final String PACKAGE = "telbebex.irisdroid.data.provider.new";
	
	public static final String TABLE_NAME = "BusService";
	
	public static final String AUTHORITY = "sg.com." + PACKAGE;
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + PACKAGE + "." + TABLE_NAME;
	
	public static final Parcelable.Creator<BusService> CREATOR = new Parcelable.Creator<BusService>() {
		
		@Override
		public BusService createFromParcel(Parcel source) {
			return new BusService(source);
		}

		@Override
		public BusService[] newArray(int size) {
			return new BusService[size];
		}
		
	};
	
	
	/**
	 * Columns definition holder
	 */
	public static class Columns implements BaseColumns {
		
		private Columns() {}
		
		public static final String CREATED = "created";
		public static final String MODIFIED = "modified";
		public static final String SERVICENO = "serviceNo";
		public static final String DIRECTION = "direction";
		public static final String FROMBUSSTOP = "fromBusStop";
		public static final String TOBUSSTOP = "toBusStop";
		public static final String VERSION = "version";
		public static final String OPERATOR = "operator";
		public static final String DIVERSION = "diversion";
		public static final String DELAY = "delay";
		public static final String OTA = "ota";
		
		
	}
	
	
	public int _id;

	public String created;
	public String modified;
	
	public String serviceNo;
	public String direction;
	public String fromBusStop;
	/**
	 * fromBusStopCode and toBusStopCode are not table columns and are written neither to
	 * ContentValues nor to the Parcel.
	 */
	public String fromBusStopCode;
	public String toBusStop;
	public String toBusStopCode;
	public String version;
	public String operator;
	public String roadDiversion;
	public String busDelay;
	public String servicesOTA;
	
	/**
	 * These three fields are held only in memory; isDelay and isDiversion compare delayTop and
	 * diversionTop against T.
	 */
	public String delayTop;
	public String diversionTop;
	public String OTATop;
	
	
	/**
	 * Copies every field, including the in-memory-only code and top fields, sharing the same
	 * immutable String references.
	 */
	public BusService(BusService bs){
		_id = bs._id;
		created = bs.created;
		modified = bs.modified;
		serviceNo = bs.serviceNo ;
		direction = bs.direction ;
		fromBusStop = bs.fromBusStop ;
		fromBusStopCode = bs.fromBusStopCode;
		toBusStop = bs.toBusStop;
		toBusStopCode = bs.toBusStopCode;
		version = bs.version ;
		operator = bs.operator;
		roadDiversion = bs.roadDiversion;
		busDelay = bs.busDelay ;
		servicesOTA = bs.servicesOTA;
		
		delayTop = bs.delayTop;
		diversionTop = bs.diversionTop;
		OTATop = bs.OTATop;

	}
	
	
	
	/**
	 * Requires the cursor to be positioned on a row with every column selected. toBusStopCode is
	 * not set here and stays null. The top fields get A, B and C, none of which equals T, so
	 * isDelay and isDiversion return false for a freshly loaded row.
	 */
	public BusService(Cursor cursor) {
		
		// get column indices
		_id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
		created = cursor.getString(cursor.getColumnIndex(Columns.CREATED));
		modified = cursor.getString(cursor.getColumnIndex(Columns.MODIFIED));
		serviceNo = cursor.getString(cursor.getColumnIndex(Columns.SERVICENO));
		direction = cursor.getString(cursor.getColumnIndex(Columns.DIRECTION));
		fromBusStop = cursor.getString(cursor.getColumnIndex(Columns.FROMBUSSTOP));
		fromBusStopCode = cursor.getString(cursor.getColumnIndex(Columns.FROMBUSSTOP));
		toBusStop = cursor.getString(cursor.getColumnIndex(Columns.TOBUSSTOP));
		version = cursor.getString(cursor.getColumnIndex(Columns.VERSION));
		operator = cursor.getString(cursor.getColumnIndex(Columns.OPERATOR));
		roadDiversion = cursor.getString(cursor.getColumnIndex(Columns.DIVERSION));
		busDelay = cursor.getString(cursor.getColumnIndex(Columns.DELAY));
		servicesOTA = cursor.getString(cursor.getColumnIndex(Columns.OTA));
		
		delayTop = "A";
		diversionTop = "B";
		OTATop = "C";

	}
	
	/**
	 * Reads in the same order as writeToParcel. _id and the code and top fields are not carried,
	 * so they come back as 0 or null.
	 */
	public BusService(Parcel source) {

		created = source.readString();
		modified = source.readString();
		serviceNo = source.readString();
		direction = source.readString();
		fromBusStop = source.readString();
		toBusStop = source.readString();
		version = source.readString();
		operator = source.readString();
		roadDiversion = source.readString();
		busDelay = source.readString();
		servicesOTA = source.readString();
	}
	
	/**
	 * Empty strings let the equalsIgnoreCase checks in the is* methods run on a new instance and
	 * return false. OTATop is left null.
	 */
	public BusService(){
		super();
		serviceNo = "";
		direction = "";
		fromBusStop = "";
		fromBusStopCode = "";
		toBusStop = "";
		toBusStopCode = "";
		version = "";
		operator = "";
		roadDiversion = "";
		busDelay = "";
		servicesOTA = "";
		delayTop = "";
		diversionTop = "";
	}
	
	
	

	/**
     * Creates the table if it does not exist yet.
     */
	public static final void getCreatedScript(SQLiteDatabase db, 
			Context context){
		
		// _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so an explicit id from
		// getContentValues is stored as given; otherwise SQLite picks one.
		db.execSQL(
	    	    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
	    	    		Columns._ID + " INTEGER PRIMARY KEY," +
	    	    		Columns.CREATED + " INTEGER," +
	    	    		Columns.MODIFIED + " INTEGER, " +
	    	    		Columns.SERVICENO + " TEXT, " + 
	    	    		Columns.DIRECTION + " TEXT, " +
	    	    		Columns.FROMBUSSTOP + " TEXT, " + 
	    	    		Columns.TOBUSSTOP + " TEXT, " +
	    	    		Columns.VERSION + " TEXT, " +
	    	    		Columns.OPERATOR + " TEXT, " + 
	    	    		Columns.DIVERSION + " TEXT, " +
	    	    		Columns.DELAY + " TEXT, " +
	    	    		Columns.OTA + " TEXT " +
	    	    ");"
	    	    );
	}
	
	

	 /**
     * Adds the operator column to an existing table.
     */
	public static final void getAddOperatorColumnScript(SQLiteDatabase db, 
			Context context){
		
		// getCreatedScript already includes operator, so this only suits a table created before
		// that column existed. SQLite rejects the statement on a table that already has it.
		db.execSQL("ALTER TABLE BusService ADD operator TEXT");
		
	}
	
	
	
	  public ContentValues getContentValues(){
			ContentValues values = new ContentValues();

	        
	        // _id is included only when positive. A default instance with id 0 inserts with a
	        // SQLite-assigned key, while a record carrying _id 42 is written as 42.
	        if (_id > 0){
				values.put(Columns._ID, _id);
			}
			values.put(Columns.CREATED, created);
			values.put(Columns.MODIFIED, modified);
			values.put(Columns.SERVICENO, serviceNo);
			values.put(Columns.DIRECTION, direction);
			values.put(Columns.FROMBUSSTOP, fromBusStop);
			values.put(Columns.TOBUSSTOP, toBusStop);
			values.put(Columns.VERSION, version);
			values.put(Columns.OPERATOR, operator);
			values.put(Columns.DIVERSION, roadDiversion);
			values.put(Columns.DELAY, busDelay);
			values.put(Columns.OTA, servicesOTA);
			

			return values;
		}
	  
	  
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The field order here must mirror the Parcel constructor exactly.
			dest.writeString(created);
			dest.writeString(modified);
			dest.writeString(serviceNo);
			dest.writeString(direction);
			dest.writeString(fromBusStop);
			dest.writeString(toBusStop);
			dest.writeString(version);
			dest.writeString(operator);
			dest.writeString(roadDiversion);
			dest.writeString(busDelay);
			dest.writeString(servicesOTA);
		}

		
		/**
		 * Returns 1 after the insert, 3 if validate fails, and 2 on any exception, which is
		 * swallowed without logging.
		 */
		public int addRecord(Context context) {
			try{
				if(this.validate(context)){
		            // Both timestamps get the same value, so a new row starts with created equal
		            // to modified.
		            this.modified = this.created = getNowDate();
		            
			        ContentResolver cr = context.getContentResolver();
			        cr.insert(CONTENT_URI, getContentValues());	
			        return 1;
				}else{
					return 3;
				}	       
			}catch(Exception ex){
				return 2;
			}				
		}	

		
		/**
		 * Only modified is refreshed. For _id 42 the update goes to CONTENT_URI/42 with no
		 * selection, and getContentValues also puts _id 42 back into the row.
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

		@Override
		public boolean validate(Context context) {
			return true;
		}
		
		
		public String getServiceNo(){
			return serviceNo;
		}
	
		public String getFromBusStop(){
			return fromBusStop;
		}
		
		public String getToBusStop(){
			return toBusStop;
		}
		
		public String getDirection(){
			return direction;
		}
		
		/**
		 * For fromBusStop "Stop A" and toBusStop "Stop B" this gives "Stop A - Stop B".
		 */
		public String getDirectionText(){
			return fromBusStop + " - " + toBusStop;
		}
		
		/**
		 * The stored flag counts as set only for T or t; any other value, including empty, gives
		 * false.
		 */
		public boolean isDiversionIcon(){
		   if (roadDiversion.equalsIgnoreCase("T")){
			   return true;
		   }
		   return false;
		}
		
		public boolean isDelayIcon(){

		   if (busDelay.equalsIgnoreCase("T")){
			   return true;
		   }
		   return false;
		}
		
		public boolean isOTAIcon(){

		   if (servicesOTA.equalsIgnoreCase("T")){
			   return true;
		   }
		   return false;
		}
		
		
		/**
		 * Tests the in-memory delayTop, not the stored busDelay that isDelayIcon checks.
		 */
		public boolean isDelay(){
			   if (delayTop.equalsIgnoreCase("T")){
				   return true;
			   }
			   return false;
		}
		
		public boolean isDiversion(){
			   if (diversionTop.equalsIgnoreCase("T")){
				   return true;
			   }
			   return false;
		}
		

		public String getOperator(){
			return operator;
		}
		
		
		/**
		 * Multiline dump of the stored fields; the code and top fields are not included.
		 */
		public String toString(){
			
			return "Bus Service #" + serviceNo + 
				"\nFrom: " + fromBusStop + 
				"\nTo: " + toBusStop + 
				"\nDirection: " + direction +  
				"\nCreated: " + created +
				"\nModified: " + modified + 
				"\nVersion: " + version + 
				"\nOperator: " + operator + 
				"\nDiversion: " + roadDiversion + 
				"\nDelay: " + busDelay + 
				"\nOTA: " + servicesOTA;
	  }



		@Override
		public int describeContents() {
			return 0;
		}
}
