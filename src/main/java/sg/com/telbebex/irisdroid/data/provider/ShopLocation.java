/*
 * Maps one row of the ShopLocation table (a location with codes, a description, rail, order and
 * version) to an object and back, through the Cursor constructor, getContentValues and a Parcel.
 * addRecord and updateRecord stamp the times and write through the content resolver at
 * CONTENT_URI. Two fields, locCodeNum and locRail, can hold several values joined by semicolons:
 * the add methods append to them, and getAdditionalLocCodeNum splits locCodeNum back into its
 * parts.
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

public class ShopLocation extends DbTable implements Parcelable {
    public static final String PACKAGE = "telbebex." + "irisdroid.data.provider.new";
    public static final String TABLE_NAME = "ShopLocation";
    public static final String AUTHORITY = "sg.com." + PACKAGE;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + TABLE_NAME;

    public static class Columns implements BaseColumns{
        private Columns(){

        }

        public static final String CREATED = "created";
        public static final String MODIFIED = "modified";
        public static final String LOCID = "locId";
        public static final String LOCCODE = "locCode";
        public static final String LOCCODENUM = "locCodeNum";
        /**
         * The locDesc field is stored and read under this locDescription column.
         */
        public static final String LOCDESCRIPTION = "locDescription";
        public static final String LOCRAIL = "locRail";
        public static final String LOCORDER = "locOrder";
        public static final String VERSION = "version";
    }

    public static final Parcelable.Creator<ShopLocation> CREATOR =
            new Parcelable.Creator<ShopLocation>() {
                public ShopLocation createFromParcel(Parcel in) {
                    return new ShopLocation(in);
                }

                public ShopLocation[] newArray(int size) {
                    return new ShopLocation[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean validate(Context context) {
        return true;
    }

    /**
     * Every location field is TEXT, including locOrder and version, so SQL ordering on them
     * compares strings: "10" sorts before "9".
     */
    public static final void getCreatedScript(SQLiteDatabase db, Context context){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY,"
                + Columns.CREATED + " INTEGER,"
                + Columns.MODIFIED + " INTEGER, "
                + Columns.LOCID + " TEXT, "
                + Columns.LOCCODE + " TEXT, "
                + Columns.LOCCODENUM + " TEXT, "
                + Columns.LOCDESCRIPTION + " TEXT, "
                + Columns.LOCRAIL + " TEXT, "
                + Columns.LOCORDER + " TEXT, "
                + Columns.VERSION + " TEXT "
                + ");");
    };

    /**
     * _id stays 0 for a new object, and created and modified are null until they are stamped or
     * read from a row.
     */
    public int _id;
    public String created;
    public String modified;
    public String locId="";
    public String locCode="";
    public String locCodeNum="";
    public String locDesc="";
    public String locRail="";
    public String locOrder="";
    public String version="";

    public ShopLocation(){}

    /**
     * Reads all ten columns by name, so the cursor must include each of them and be positioned on
     * a row.
     */
    public ShopLocation(Cursor cr){
        _id = cr.getInt(cr.getColumnIndex(Columns._ID));
        created = cr.getString(cr.getColumnIndex(Columns.CREATED));
        modified = cr.getString(cr.getColumnIndex(Columns.MODIFIED));
        locId = cr.getString(cr.getColumnIndex(Columns.LOCID));
        locCode = cr.getString(cr.getColumnIndex(Columns.LOCCODE));
        locCodeNum = cr.getString(cr.getColumnIndex(Columns.LOCCODENUM));
        locDesc = cr.getString(cr.getColumnIndex(Columns.LOCDESCRIPTION));
        locRail = cr.getString(cr.getColumnIndex(Columns.LOCRAIL));
        locOrder = cr.getString(cr.getColumnIndex(Columns.LOCORDER));
        version = cr.getString(cr.getColumnIndex(Columns.VERSION));
    }

    /**
     * The seven loc/version strings travel in a parcel, followed by _id, created and modified.
     */
    public ShopLocation(Parcel in) {
        locId = in.readString();
        locCode = in.readString();
        locCodeNum = in.readString();
        locDesc = in.readString();
        locRail = in.readString();
        locOrder = in.readString();
        version = in.readString();
        _id = in.readInt();
        created = in.readString();
        modified = in.readString();
    }

    /**
     * Leaves out _id unless it is positive, then writes all nine other columns.
     */
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        if(_id>0)
            values.put(Columns._ID, _id);
        values.put(Columns.CREATED, created);
        values.put(Columns.MODIFIED, modified);
        values.put(Columns.LOCID, locId);
        values.put(Columns.LOCCODE, locCode);
        values.put(Columns.LOCCODENUM, locCodeNum);
        values.put(Columns.LOCDESCRIPTION, locDesc);
        values.put(Columns.LOCRAIL, locRail);
        values.put(Columns.LOCORDER, locOrder);
        values.put(Columns.VERSION, version);
        return values;
    }

    /**
     * Uses the same order as the Parcel constructor: the seven strings, then _id, then the two
     * stamps. Changing one side alone shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.locId);
        dest.writeString(this.locCode);
        dest.writeString(this.locCodeNum);
        dest.writeString(this.locDesc);
        dest.writeString(this.locRail);
        dest.writeString(this.locOrder);
        dest.writeString(this.version);
        dest.writeInt(this._id);
        dest.writeString(this.created);
        dest.writeString(this.modified);
    }

    /**
     * Stamps created and modified with one getNowDate value and inserts. It returns 1 on success,
     * 3 when validate is false and 2 on any exception.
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
     * Refreshes only modified and updates the row at CONTENT_URI plus _id, so _id 4 gives
     * .../ShopLocation/4. The return codes are the same as in addRecord.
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

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId){this.locId = locId;}

    public String getLocCode() { return locCode; }

    public void setLocCode(String locCode){this.locCode = locCode;}
    public String getLocCodeNum() {
        return locCodeNum;
    }

    public void setLocCodeNum(String locCodeNum){this.locCodeNum = locCodeNum;}

    /**
     * Appends with a ';' separator: locCodeNum "A1" plus "B2" gives "A1;B2", while starting from
     * the default "" it gives ";B2".
     */
    public void addLocCodeNum(String additionalLocCodeNum){this.locCodeNum += ";" + additionalLocCodeNum;}

    public String getLocDescription() {
        return locDesc;
    }

    public void setLocDescription(String locDescription){this.locDesc = locDescription;}

    public String getLocOrder() {
        return locOrder;
    }

    public void setLocOrder(String locOrder){this.locOrder = locOrder;}
    public String getLocRail() { return locRail; }

    /**
     * Joins values the same way as addLocCodeNum, but on locRail.
     */
    public void addLocRail(String additionalRail){ this.locRail += ";" + additionalRail; }
    /**
     * Splits locCodeNum on ';': "A1;B2" gives {"A1", "B2"}, ";B2" gives {"", "B2"} because
     * String.split keeps a leading empty part, and "" gives {""}.
     */
    public String[] getAdditionalLocCodeNum() {
        return this.locCodeNum.split(";");
    }

    public void setLocRail(String locRail){this.locRail = locRail;}
}
