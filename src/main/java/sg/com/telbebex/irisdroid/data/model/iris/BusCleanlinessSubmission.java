/*
 * Collects the answers of one bus cleanliness report: rating, date and time, bus service and stop,
 * registration details, comments and attached images. It is Parcelable, so the whole form can be
 * passed between Android components; writeToParcel and the Parcel constructor must handle fields
 * in the same sequence, with the image list last. The default constructor fills the service, stop
 * and image list with empty objects so the reset methods, toString and addImageToImageList can run
 * on a fresh instance.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.data.provider.BusService;
import sg.com.telbebex.irisdroid.data.provider.BusStop;

public class BusCleanlinessSubmission implements Parcelable {

    /**
     * Stays -1 until setBusCleanlinessRating is called.
     */
    private int busCleanlinessRating = -1;
    private String date;
    private String time;
    private String dateTimeInMillis;
    private BusService busService;
    private BusStop busStopNo;
    private String busRegistrationNumber;
    private String otherComments;
    private List<BusCleanlinessImg> imageList;
    private String prefixBusReg;


    public BusCleanlinessSubmission() {
        this.busService = new BusService();
        this.busStopNo = new BusStop();
        this.setImageList(new ArrayList<BusCleanlinessImg>());
    }

    public void resetBusService() {
        this.busService = new BusService();
    }

    /**
     * Clears only the direction and its from and to stops on the current service object, keeping
     * the rest of that service; resetBusService replaces the whole object instead.
     */
    public void resetDirection() {
        this.busService.direction = "";
        this.busService.fromBusStop = "";
        this.busService.toBusStop = "";
    }

    public void resetBusStopNo() {
        this.busStopNo = new BusStop();
    }


    @Override
    public String toString() {
        // Needs a non-null image list, which both constructors create; setImageList(null) would
        // make this throw. Each image's Uri follows the count, e.g. "..., imageList: 2, uri: a,
        // uri: b".
        String string = "rating: " + busCleanlinessRating +
                ", date: " + date +
                ", time: " + time +
                ", busService: " + busService +
                ",  BRN:" + busRegistrationNumber +
                ", comments: " + otherComments +
                ", prefixBusReg: " + prefixBusReg +
                ", imageList: " + imageList.size();

        for (BusCleanlinessImg imageUri : imageList) {
            string += ", uri: " + imageUri.getUri();
        }
        return string;
    }

    //Methods needed to implement for Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: rating, date, time, millis,
     * service, registration, comments, stop, prefix, then the list. Reordering either side shifts
     * every later field.
     */
    protected BusCleanlinessSubmission(Parcel in) {
        setBusCleanlinessRating(in.readInt());
        setDate(in.readString());
        setTime(in.readString());
        setDateTimeInMillis(in.readString());
        // Goes through the setter, so the unparcelled service is passed to the BusService copy
        // constructor rather than stored as is.
        setBusService(in.readParcelable(BusService.class.getClassLoader()));
        setBusRegistrationNumber(in.readString());
        setOtherComments(in.readString());
        setBusStopNo(in.readParcelable(BusStop.class.getClassLoader()));
        setPrefixBusReg(in.readString());

        // readList adds into an existing list, so a new one must be created first.
        imageList = new ArrayList<>();
        in.readList(imageList, BusCleanlinessImg.class.getClassLoader());

    }

    public static final Creator<BusCleanlinessSubmission> CREATOR = new Creator<BusCleanlinessSubmission>() {
        @Override
        public BusCleanlinessSubmission createFromParcel(Parcel in) {
            return new BusCleanlinessSubmission(in);
        }

        @Override
        public BusCleanlinessSubmission[] newArray(int size) {
            return new BusCleanlinessSubmission[size];
        }
    };

    @Override
    public void writeToParcel(Parcel writeBusCleanliness, int flags) {
        writeBusCleanliness.writeInt(getBusCleanlinessRating());
        writeBusCleanliness.writeString(getDate());
        writeBusCleanliness.writeString(getTime());
        writeBusCleanliness.writeString(getDateTimeInMillis());
        writeBusCleanliness.writeParcelable(getBusService(), flags);
        writeBusCleanliness.writeString(getBusRegistrationNumber());
        writeBusCleanliness.writeString(getOtherComments());
        writeBusCleanliness.writeParcelable(getBusStopNo(), flags);
        writeBusCleanliness.writeString(getPrefixBusReg());

        writeBusCleanliness.writeList(getImageList());
    }

    //getters and Setters
    public int getBusCleanlinessRating() {
        return busCleanlinessRating;
    }

    public void setBusCleanlinessRating(int busCleanlinessRating) {
        this.busCleanlinessRating = busCleanlinessRating;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateTimeInMillis() {
        return dateTimeInMillis;
    }

    public void setDateTimeInMillis(String dateTimeInMillis) {
        this.dateTimeInMillis = dateTimeInMillis;
    }

    public BusService getBusService() {
        return this.busService;
    }

    /**
     * Stores a new BusService built from the argument, so the submission holds its own object
     * rather than the caller's reference. The getter, by contrast, returns the held object itself,
     * so callers can change it in place.
     */
    public void setBusService(BusService busService) {
        this.busService = new BusService(busService);
    }

    public String getBusRegistrationNumber() {
        return busRegistrationNumber;
    }

    public void setBusRegistrationNumber(String busRegistrationNumber) {
        this.busRegistrationNumber = busRegistrationNumber;
    }

    public String getOtherComments() {
        return otherComments;
    }

    public void setOtherComments(String comments) {
        this.otherComments = comments;
    }

    /**
     * Returns the live list; adding to it has the same effect as addImageToImageList.
     */
    public List<BusCleanlinessImg> getImageList() {
        return imageList;
    }

    public void setImageList(List<BusCleanlinessImg> imageList) {
        this.imageList = imageList;
    }

    public void addImageToImageList(BusCleanlinessImg imgUri){
        this.imageList.add(imgUri);
    }

    /**
     * Reads from the held service, so it reflects resetDirection and resetBusService at once.
     */
    public String getDirection() {
        return this.busService.getDirection();
    }

    public BusStop getBusStopNo() {
        return this.busStopNo;
    }

    /**
     * Like setBusService, wraps the argument in a new BusStop built from it.
     */
    public void setBusStopNo(BusStop busStopNo) {
        this.busStopNo = new BusStop(busStopNo);
    }

    public String getPrefixBusReg() {
        return prefixBusReg;
    }

    public void setPrefixBusReg(String prefixBusReg) {
        this.prefixBusReg = prefixBusReg;
    }
}
