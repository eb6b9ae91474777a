/*
 * Describes one image picked for a bus cleanliness report: its content Uri and whether it came
 * from the camera. It is Parcelable so it can travel inside BusCleanlinessSubmission's image list.
 * The parcel holds the Uri first and then a single byte for the flag, and the Parcel constructor
 * must read them in that same order.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BusCleanlinessImg implements Parcelable {
    private Uri uri;
    private boolean isFromCamera;

    /**
     * Exposed only through getMaxImageDimensionForApi; nothing in this class checks images against
     * it.
     */
    private static final long MAX_IMAGE_DIMENSION_FOR_API = 4000000;

    //Constructors
    public BusCleanlinessImg() {}

    public BusCleanlinessImg(Uri uri, boolean isFromCamera) {
        this.uri = uri;
        this.isFromCamera = isFromCamera;
    }

    //Implementation for making class parcelable
    public BusCleanlinessImg(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isFromCamera = in.readByte() != 0;
    }

    public static final Creator<BusCleanlinessImg> CREATOR = new Creator<BusCleanlinessImg>() {
        @Override
        public BusCleanlinessImg createFromParcel(Parcel in) {
            return new BusCleanlinessImg(in);
        }

        @Override
        public BusCleanlinessImg[] newArray(int size) {
            return new BusCleanlinessImg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel writeBusCleanliness, int flags) {
        writeBusCleanliness.writeParcelable(uri, flags);
        writeBusCleanliness.writeByte((byte) (isFromCamera ? 1 : 0));
    }

    //Getter and Setter
    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isFromCamera() {
        return isFromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        isFromCamera = fromCamera;
    }

    public static long getMaxImageDimensionForApi() {
        return MAX_IMAGE_DIMENSION_FOR_API;
    }
}
