package sg.com.telbebex.irisdroid.data.model.moove;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to a single deal request: the deal is the one entry of data.
 */
public class MooveDataDetails {
    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private List<Deal> data = new ArrayList<>();

    /**
     * Null when the reply holds no deal.
     */
    public Deal getSingleDeal() {
        return data == null || data.isEmpty() ? null : data.get(0);
    }
}
