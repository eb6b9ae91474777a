/*
 * Maps one row of the MooveMedia table to a Java object and back. getCreatedScript creates the
 * table. The Cursor constructor reads a row by column name, and getContentValues turns the fields
 * back into column values. addRecord and updateRecord stamp the timestamps with getNowDate before
 * passing those values to the content resolver at CONTENT_URI. The object can also travel in a
 * Parcel, where writeToParcel and the Parcel constructor must keep the same field order.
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

public class MooveMedia extends DbTable implements Parcelable{
    /**
     * The provider authority and both MIME types are built from this string, so changing it
     * changes all three.
     */
    public static final String PACKAGE = "telbebex." + "irisdroid.data.provider.new";
    public static final String TABLE_NAME = "MooveMedia";
    public static final String AUTHORITY = "sg.com." + PACKAGE;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    /**
     * These are Android's dir and item MIME types: the first describes a set of rows, the second a
     * single row.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + TABLE_NAME;

    /**
     * These column names are shared by the CREATE TABLE script and by the Cursor and ContentValues
     * mappings; _ID comes from BaseColumns.
     */
    public static class Columns implements BaseColumns{
        private Columns(){

        }

        public static final String CREATED = "created";
        public static final String MODIFIED = "modified";
        public static final String DEALID = "dealId";
        public static final String CAMPAIGNID = "campaignId";
        public static final String TITLEDEAL = "titleDeal";

    }

    /**
     * Rebuilds objects from a Parcel through the private Parcel constructor, as Android requires
     * for a Parcelable.
     */
    public static final Parcelable.Creator<MooveMedia> CREATOR =
            new Parcelable.Creator<MooveMedia>() {
                public MooveMedia createFromParcel(Parcel in) {
                    return new MooveMedia(in);
                }

                public MooveMedia[] newArray(int size) {
                    return new MooveMedia[size];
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
     * IF NOT EXISTS lets repeated calls pass without an SQL error once the table exists.
     */
    public static void getCreatedScript(SQLiteDatabase db, Context context){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY,"
                + Columns.CREATED + " INTEGER,"
                + Columns.MODIFIED + " INTEGER, "
                + Columns.DEALID + " TEXT, "
                + Columns.CAMPAIGNID + " TEXT, "
                + Columns.TITLEDEAL + " TEXT "
                + ");");
    }

    /**
     * Stays 0 until it is read from a Cursor or Parcel or set by the caller; getContentValues
     * leaves it out while it is not positive.
     */
    public int _id;
    public String created="";
    public String modified="";
    public String dealId="";
    public String campaignId="";
    public String titleDeal="";

    public MooveMedia(){

    }

    /**
     * Looks up each column by name, so the cursor must include all six columns and be positioned
     * on a row; a missing column gives index -1 and the read fails.
     */
    public MooveMedia(Cursor cr){
        _id = cr.getInt(cr.getColumnIndex(Columns._ID));
        created = cr.getString(cr.getColumnIndex(Columns.CREATED));
        modified = cr.getString(cr.getColumnIndex(Columns.MODIFIED));
        dealId = cr.getString(cr.getColumnIndex(Columns.DEALID));
        campaignId = cr.getString(cr.getColumnIndex(Columns.CAMPAIGNID));
        titleDeal = cr.getString(cr.getColumnIndex(Columns.TITLEDEAL));
    }

    /**
     * Reads _id and the five strings in the order writeToParcel writes them, so an unparcelled
     * object keeps its _id.
     */
    private MooveMedia(Parcel in){
        _id = in.readInt();
        created = in.readString();
        modified = in.readString();
        dealId = in.readString();
        campaignId = in.readString();
        titleDeal = in.readString();
    }

    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        // A zero or negative _id is left out so that a new object sends no key: _id 0 gives five
        // values, and _id 7 gives six.
        if(_id>0)
            values.put(Columns._ID, _id);
        values.put(Columns.CREATED, created);
        values.put(Columns.MODIFIED, modified);
        values.put(Columns.DEALID, dealId);
        values.put(Columns.CAMPAIGNID, campaignId);
        values.put(Columns.TITLEDEAL, titleDeal);
        return values;
    }

    /**
     * Sets created and modified to the same getNowDate value, inserts at CONTENT_URI and returns
     * 1. It returns 3 when validate is false and 2 when any exception is thrown, so the exception
     * never reaches the caller. The row id that insert returns is not stored back into _id.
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
     * Refreshes only modified and addresses the row by appending _id to CONTENT_URI with no
     * selection, so _id 5 gives .../MooveMedia/5. The return codes match addRecord.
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

    /**
     * Writes _id and then the five strings; the Parcel constructor reads them in this same order,
     * so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        dest.writeString(this.dealId);
        dest.writeString(this.campaignId);
        dest.writeString(this.titleDeal);
    }

    /**
     * Prints each field on its own line under a banner; _id goes through String.valueOf so that it
     * can fill a %s slot.
     */
    @Override
    public String toString() {
        return String.format("============================== STATION DETAILS ==============================\n"
                    + "Moove Media ID = %s\n"
                    + "Created = %s\n"
                    + "Modified = %s\n"
                    + "Deals ID = %s\n"
                    + "Campaign ID = %s\n"
                    + "Title Deal = %s",
                String.valueOf(this._id), this.created, this.modified, this.dealId, this.campaignId, this.titleDeal
        );
    }
}
