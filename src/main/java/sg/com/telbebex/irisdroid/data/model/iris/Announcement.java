/*
 * Three strings make a parcel round trip, written by writeToParcel and read back by the Parcel
 * constructor in the same order: description, url, postDate.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An announcement: its text, the page or PDF it links to and its posting date. Passed to the
 * detail screen as a Parcelable extra.
 */
public class Announcement implements Parcelable {
    private String description;
    private String url;
    private String postDate;

    public Announcement() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other would put each value into the wrong field.
     */
    public Announcement(Parcel in) {
        description = in.readString();
        url = in.readString();
        postDate = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    /**
     * Android calls this to rebuild an Announcement from a parcel through the Parcel constructor,
     * and to make arrays of them.
     */
    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each string may be null, since writeString and readString carry nulls through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(postDate);
    }
}
