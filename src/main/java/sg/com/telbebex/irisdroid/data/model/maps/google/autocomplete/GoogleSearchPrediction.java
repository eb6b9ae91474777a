package sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A place autocomplete reply. status is "OK" when predictions were found, else e.g.
 * "ZERO_RESULTS".
 */
public class GoogleSearchPrediction {
    @SerializedName("status")
    private String status;
    /**
     * Starts empty, so a reply with no predictions key still gives a list; use status to tell no
     * match from a failure.
     */
    @SerializedName("predictions")
    private List<GoogleResult> predictions = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<GoogleResult> getPredictions() {
        return predictions;
    }
}
