/*
 * One page of a place search as parsed by Gson: a total match count, the page count, the current
 * page number, and that page's OneMapResult rows. It implements Parcelable, writing the three
 * counts and then the result list, and the Parcel constructor reads them back in the same order.
 */
package sg.com.telbebex.irisdroid.data.model.maps.onemap;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OneMapSearchPrediction implements Parcelable {
    /**
     * The counts are boxed Integers, so a key missing from the JSON stays null instead of becoming
     * 0.
     */
    @SerializedName("found")
    private Integer found;
    @SerializedName("totalNumPages")
    private Integer totalNumPages;
    @SerializedName("pageNum")
    private Integer pageNum;
    @SerializedName("results")
    private List<OneMapResult> results = new ArrayList<>();

    public Integer getFound() {
        return found;
    }

    public void setFound(Integer found) {
        this.found = found;
    }

    public Integer getTotalNumPages() {
        return totalNumPages;
    }

    public void setTotalNumPages(Integer totalNumPages) {
        this.totalNumPages = totalNumPages;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public List<OneMapResult> getResults() {
        return results;
    }

    public void setResults(List<OneMapResult> results) {
        this.results = results;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null Integer round-trips as null
        // through readValue.
        dest.writeValue(this.found);
        dest.writeValue(this.totalNumPages);
        dest.writeValue(this.pageNum);
        // Writes each element through OneMapResult.writeToParcel without class names, so the
        // reader must know the element type. A null list is written as a marker and read back as
        // null.
        dest.writeTypedList(this.results);
    }

    public OneMapSearchPrediction() {
    }

    protected OneMapSearchPrediction(Parcel in) {
        this.found = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalNumPages = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds the list with OneMapResult.CREATOR, matching the writeTypedList call above.
        this.results = in.createTypedArrayList(OneMapResult.CREATOR);
    }

    public static final Creator<OneMapSearchPrediction> CREATOR = new Creator<OneMapSearchPrediction>() {
        @Override
        public OneMapSearchPrediction createFromParcel(Parcel source) {
            return new OneMapSearchPrediction(source);
        }

        @Override
        public OneMapSearchPrediction[] newArray(int size) {
            return new OneMapSearchPrediction[size];
        }
    };
}
