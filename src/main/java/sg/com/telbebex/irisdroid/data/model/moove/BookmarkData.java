package sg.com.telbebex.irisdroid.data.model.moove;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The deals asked for by their ids. result is "success" or "fail".
 */
public class BookmarkData {
    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private List<Deal> data = new ArrayList<>();

    public String getResult() {
        return result;
    }

    public List<Deal> getData() {
        return data;
    }
}
