/*
 * Describes one lift under maintenance at a station and can be passed as a Parcel. Both directions
 * use six strings in a fixed order: writeToParcel writes them, and readFromParcel, called by the
 * Parcel constructor, reads them back. Any new field must be added at the same position in both
 * methods.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

public class LiftMaintenance implements Parcelable {
    private String lineCode;
    private String stationNo;
    private String stationName;
    private String liftNo;
    private String liftDesc;
    private String liftContactNo;

    /**
     * Fills every field with an empty string, so the getters return "" rather than null until set.
     */
    public LiftMaintenance() {
        this.lineCode = "";
        this.stationNo = "";
        this.stationName = "";
        this.liftNo = "";
        this.liftDesc = "";
        this.liftContactNo = "";
    }

    /**
     * Leaves all field assignment to readFromParcel, so a Parcel produced by writeToParcel
     * restores all six values.
     */
    public LiftMaintenance(Parcel in) {
        readFromParcel(in);
    }

    public String getLineCode() {
        return this.lineCode;
    }

    public String getStationNo() {
        return this.stationNo;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getLiftContactNo() {
        return this.liftContactNo;
    }

    public String getLiftDesc() {
        return this.liftDesc;
    }

    public String getLiftNo() {
        return this.liftNo;
    }

    public void setLiftContactNo(String liftContactNo) {
        this.liftContactNo = liftContactNo;
    }
    public void setLiftDesc(String liftDesc) {
        this.liftDesc = liftDesc;
    }
    public void setLiftNo(String liftNo) {
        this.liftNo = liftNo;
    }
    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    /**
     * Public, so it can also overwrite an existing instance; it expects the Parcel to be
     * positioned at the start of this object's data.
     */
    public void readFromParcel(Parcel in) {
        lineCode = in.readString();
        stationNo = in.readString();
        stationName = in.readString();
        liftNo = in.readString();
        liftDesc = in.readString();
        liftContactNo = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to allocate typed arrays whose slots
     * start null.
     */
    public static final Creator<LiftMaintenance> CREATOR = new Creator<LiftMaintenance>() {
        @Override
        public LiftMaintenance createFromParcel(Parcel in) {
            return new LiftMaintenance(in);
        }

        @Override
        public LiftMaintenance[] newArray(int size) {
            return new LiftMaintenance[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract readFromParcel depends on: lineCode first, liftContactNo
        // last.
        dest.writeString(lineCode);
        dest.writeString(stationNo);
        dest.writeString(stationName);
        dest.writeString(liftNo);
        dest.writeString(liftDesc);
        dest.writeString(liftContactNo);
    }
}
