/*
 * Maps one row of the ShopType table (a category with an id, name, order and version) to an object
 * and back. The Cursor constructor reads every column, and getContentValues writes them back.
 * addRecord and updateRecord stamp the times and hand those values to the content resolver at
 * CONTENT_URI. In a Parcel only the four category strings travel, so an object rebuilt by CREATOR
 * has _id 0 and null created and modified.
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

public class ShopType extends DbTable implements Parcelable {
    public static final String PACKAGE = "telbebex." + "irisdroid.data.provider.new";
    public static final String TABLE_NAME = "ShopType";
    public static final String AUTHORITY = "sg.com." + PACKAGE;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + PACKAGE + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + PACKAGE + "." + TABLE_NAME;

    public static class Columns implements BaseColumns{
        private Columns(){

        }

        public static final String CREATED = "created";
        public static final String MODIFIED = "modified";
        public static final String CATEGORYID = "categoryId";
        public static final String CATEGORYNAME = "categoryName";
        public static final String CATEGORYORDER = "categoryOrder";
        public static final String VERSION = "version";
    }

    public static final Parcelable.Creator<ShopType> CREATOR =
            new Parcelable.Creator<ShopType>() {
                public ShopType createFromParcel(Parcel in) {
                    return new ShopType(in);
                }

                public ShopType[] newArray(int size) {
                    return new ShopType[size];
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
     * Builds a seven-column table in which the category order and version are TEXT, so they
     * compare as strings in SQL; IF NOT EXISTS lets a repeated call pass.
     */
    public static final void getCreatedScript(SQLiteDatabase db, Context context){
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY,"
                + Columns.CREATED + " INTEGER,"
                + Columns.MODIFIED + " INTEGER, "
                + Columns.CATEGORYID + " TEXT, "
                + Columns.CATEGORYNAME + " TEXT, "
                + Columns.CATEGORYORDER + " TEXT, "
                + Columns.VERSION + " TEXT "
                + ");");
    };

    /**
     * _id stays 0 and the two stamps stay null until a row is read or addRecord sets them.
     */
    public int _id;
    public String created;
    public String modified;
    public String catId="";
    public String catName="";
    public String catOrder="";
    public String version="";

    public ShopType(){}

    /**
     * Reads all seven columns by name, so the cursor must include each of them and be positioned
     * on a row.
     */
    public ShopType(Cursor cr){
        _id = cr.getInt(cr.getColumnIndex(Columns._ID));
        created = cr.getString(cr.getColumnIndex(Columns.CREATED));
        modified = cr.getString(cr.getColumnIndex(Columns.MODIFIED));
        catId = cr.getString(cr.getColumnIndex(Columns.CATEGORYID));
        catName = cr.getString(cr.getColumnIndex(Columns.CATEGORYNAME));
        catOrder = cr.getString(cr.getColumnIndex(Columns.CATEGORYORDER));
        version = cr.getString(cr.getColumnIndex(Columns.VERSION));
    }

    /**
     * Reads catId, catName, catOrder and version in the order writeToParcel writes them; _id,
     * created and modified keep their field defaults.
     */
    public ShopType(Parcel in) {
        catId = in.readString();
        catName = in.readString();
        catOrder = in.readString();
        version = in.readString();
    }

    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        // _id is included only when it is positive, so an object with _id 0 sends no key.
        if(_id>0)
            values.put(Columns._ID, _id);
        values.put(Columns.CREATED, created);
        values.put(Columns.MODIFIED, modified);
        values.put(Columns.CATEGORYID, catId);
        values.put(Columns.CATEGORYNAME, catName);
        values.put(Columns.CATEGORYORDER, catOrder);
        values.put(Columns.VERSION, version);
        return values;
    }

    /**
     * Writes only the four category strings, in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catId);
        dest.writeString(this.catName);
        dest.writeString(this.catOrder);
        dest.writeString(this.version);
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
     * Refreshes only modified and targets CONTENT_URI plus _id, so _id 2 gives .../ShopType/2. The
     * return codes are the same as in addRecord.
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
     * These accessors use the full category names over the shorter cat fields.
     */
    public String getCategoryId(){return catId;}

    public void setCategoryId(String value){ catId = value;}

    public String getCategoryName(){return catName;}

    public void setCategoryName(String value){ catName = value;}

    public String getCategoryOrder(){return catOrder;}

    public void setCategoryOrder(String value){ catOrder = value;}
}
