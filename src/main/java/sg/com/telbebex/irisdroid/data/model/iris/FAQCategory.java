/*
 * Describes one FAQ category. A category is either filled with an id, description and order, or
 * built locally through the four-argument constructor with images and display flags, which marks
 * it local and sets id and order to "0". A category rebuilt from a Parcel has isLocalFAQ,
 * displayDone and displaySBSGreetingScreen false and images null.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

public class FAQCategory implements Parcelable {

    private String id;
    private String description;
    /**
     * Kept as text, so comparing two orders compares strings, not numbers.
     */
    private String order;
    private boolean isLocalFAQ;
    private String[] images;
    private boolean displayDone;
    private boolean displaySBSGreetingScreen;

    /**
     * The three parcelled fields start as empty strings rather than null, so their getters return
     * "" until set; displayDone and displaySBSGreetingScreen stay false.
     */
    public FAQCategory() {
        this.id = "";
        this.description = "";
        this.order = "";
        this.isLocalFAQ = false;
        this.images = null;
    }

    public FAQCategory(String description, String[] images, boolean displayDone, boolean displaySBSGreetingScreen) {
        this.id = "0";
        this.description = description;
        this.order = "0";
        this.isLocalFAQ = true;
        this.images = images;
        this.displayDone = displayDone;
        this.displaySBSGreetingScreen = displaySBSGreetingScreen;
    }

    /**
     * Delegates to readFromParcel, which fills only the parcelled fields; the rest keep their Java
     * defaults.
     */
    public FAQCategory(Parcel in) {
        readFromParcel(in);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public String getOrder() {
        return this.order;
    }

    public boolean isLocalFAQ(){
        return this.isLocalFAQ;
    }

    public String[] getImages() {
        return this.images;
    }

    public boolean isDisplayDone() {
        return this.displayDone;
    }

    public boolean isDisplaySBSGreetingScreen() {
        return this.displaySBSGreetingScreen;
    }

    public void setDisplaySBSGreetingScreen(boolean displaySBSGreetingScreen) {
        this.displaySBSGreetingScreen = displaySBSGreetingScreen;
    }

    // Only id, description and order are parcelled
    public void readFromParcel(Parcel in) {
        // Reads in the order writeToParcel wrote; changing one method without the other shifts
        // values between fields.
        id = in.readString();
        description = in.readString();
        order = in.readString();
    }

    public static final Creator<FAQCategory> CREATOR = new Creator<FAQCategory>() {
        @Override
        public FAQCategory createFromParcel(Parcel in) {
            return new FAQCategory(in);
        }

        @Override
        public FAQCategory[] newArray(int size) {
            return new FAQCategory[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with readFromParcel: id, then description, then order.
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(order);
    }
}
