/*
 * One place-search result, mapped from JSON by Gson through @SerializedName keys. It implements
 * Parcelable so a result can be passed between Android components. Every field is a String,
 * coordinates included, so callers must parse numbers themselves. writeToParcel and the Parcel
 * constructor must list the eleven fields in the same order. OneMapSearchPrediction rebuilds its
 * results list through this class's CREATOR.
 */
package sg.com.telbebex.irisdroid.data.model.maps.onemap;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OneMapResult implements Parcelable {

    /**
     * Gson matches the upper-case JSON key in the annotation, not the Java field name. Renaming a
     * field does not affect parsing, but changing the annotation string does.
     */
    @SerializedName("SEARCHVAL")
    private String sEARCHVAL;
    @SerializedName("BLK_NO")
    private String bLKNO;
    @SerializedName("ROAD_NAME")
    private String rOADNAME;
    @SerializedName("BUILDING")
    private String bUILDING;
    @SerializedName("ADDRESS")
    private String aDDRESS;
    @SerializedName("POSTAL")
    private String pOSTAL;
    /**
     * X and Y are kept as raw strings like the latitude and longitude. A malformed number only
     * fails where a caller converts it.
     */
    @SerializedName("X")
    private String x;
    @SerializedName("Y")
    private String y;
    @SerializedName("LATITUDE")
    private String lATITUDE;
    @SerializedName("LONGITUDE")
    private String lONGITUDE;
    /**
     * LONGTITUDE and LONGITUDE are separate JSON keys. Each field is filled only when the response
     * carries that exact key, and stays null otherwise.
     */
    @SerializedName("LONGTITUDE")
    private String lONGTITUDE;

    /**
     * Creates an empty instance with every field null.
     */
    public OneMapResult() {
    }

    public String getsEARCHVAL() {
        return sEARCHVAL;
    }

    public void setsEARCHVAL(String sEARCHVAL) {
        this.sEARCHVAL = sEARCHVAL;
    }

    public String getbLKNO() {
        return bLKNO;
    }

    public void setbLKNO(String bLKNO) {
        this.bLKNO = bLKNO;
    }

    public String getrOADNAME() {
        return rOADNAME;
    }

    public void setrOADNAME(String rOADNAME) {
        this.rOADNAME = rOADNAME;
    }

    public String getbUILDING() {
        return bUILDING;
    }

    public void setbUILDING(String bUILDING) {
        this.bUILDING = bUILDING;
    }

    public String getaDDRESS() {
        return aDDRESS;
    }

    public void setaDDRESS(String aDDRESS) {
        this.aDDRESS = aDDRESS;
    }

    public String getpOSTAL() {
        return pOSTAL;
    }

    public void setpOSTAL(String pOSTAL) {
        this.pOSTAL = pOSTAL;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getlATITUDE() {
        return lATITUDE;
    }

    public void setlATITUDE(String lATITUDE) {
        this.lATITUDE = lATITUDE;
    }

    public String getlONGITUDE() {
        return lONGITUDE;
    }

    public void setlONGITUDE(String lONGITUDE) {
        this.lONGITUDE = lONGITUDE;
    }

    public String getlONGTITUDE() {
        return lONGTITUDE;
    }

    public void setlONGTITUDE(String lONGTITUDE) {
        this.lONGTITUDE = lONGTITUDE;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes all eleven strings in a fixed order. writeString accepts null and readString
        // returns null for it, so unset fields survive the round trip. A new field must be added
        // at the same position here and in the Parcel constructor.
        parcel.writeString(this.sEARCHVAL);
        parcel.writeString(this.bLKNO);
        parcel.writeString(this.rOADNAME);
        parcel.writeString(this.bUILDING);
        parcel.writeString(this.aDDRESS);
        parcel.writeString(this.pOSTAL);
        parcel.writeString(this.x);
        parcel.writeString(this.y);
        parcel.writeString(this.lATITUDE);
        parcel.writeString(this.lONGITUDE);
        parcel.writeString(this.lONGTITUDE);
    }

    protected OneMapResult(Parcel parcel) {
        // Reads in exactly the order writeToParcel wrote. Because every value is a String, a
        // mismatch does not throw; it silently moves values into the wrong fields.
        this.sEARCHVAL = parcel.readString();
        this.bLKNO = parcel.readString();
        this.rOADNAME = parcel.readString();
        this.bUILDING = parcel.readString();
        this.aDDRESS = parcel.readString();
        this.pOSTAL = parcel.readString();
        this.x = parcel.readString();
        this.y = parcel.readString();
        this.lATITUDE = parcel.readString();
        this.lONGITUDE = parcel.readString();
        this.lONGTITUDE = parcel.readString();
    }

    /**
     * The Android Parcelable mechanism looks up this static CREATOR to rebuild instances.
     * OneMapSearchPrediction also passes it to createTypedArrayList.
     */
    public static final Creator<OneMapResult> CREATOR = new Creator<OneMapResult>() {
        @Override
        public OneMapResult createFromParcel(Parcel source) {
            return new OneMapResult(source);
        }

        @Override
        public OneMapResult[] newArray(int size) {
            // Used by the framework to allocate typed arrays when unparceling arrays of results.
            return new OneMapResult[size];
        }
    };

}
