/*
 * Four strings cross the parcel in a fixed order, written by writeToParcel and read back by the
 * Parcel constructor. A Shop rebuilt from a parcel therefore starts with an empty unit list,
 * whatever units the sent one held.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A shop with its category, the encoded name its detail page is looked up by, and its units at
 * stations. Passed to the detail screens as a Parcelable extra; the units are not parcelled.
 */
public class Shop implements Parcelable {
    private String id;
    private String name;
    private String encodeName;
    private String category;
    /**
     * Created empty with each Shop and has no setter; units are added through the list that
     * getShopUnitList returns.
     */
    private ArrayList<ShopUnit> shopUnitList = new ArrayList<>();

    public Shop() {
    }

    /**
     * Reads id, name, encodeName and category in the order writeToParcel writes them; the field
     * initialiser still runs, so shopUnitList is empty here.
     */
    public Shop(Parcel in) {
        id = in.readString();
        name = in.readString();
        encodeName = in.readString();
        category = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEncodeName() {
        return encodeName;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change this Shop.
     */
    public ArrayList<ShopUnit> getShopUnitList() {
        return shopUnitList;
    }

    /**
     * Android calls this to rebuild a Shop from a parcel and to make arrays of them.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(encodeName);
        dest.writeString(category);
    }
}
