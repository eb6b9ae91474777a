package sg.com.telbebex.irisdroid.data.model.lta;

import com.google.gson.annotations.SerializedName;

/**
 * One coming bus. EstimatedArrival is an ISO-8601 time with offset, or "" when there is none;
 * Load is SEA, SDA or LSD; Feature is WAB or ""; Type is SD, DD or BD.
 */
public class NextBus {
    /**
     * Raw text; check for an empty string before parsing it as a time, since a missing bus gives
     * "".
     */
    @SerializedName("EstimatedArrival")
    private String estimatedArrival;
    @SerializedName("Load")
    private String load;
    @SerializedName("Feature")
    private String feature;
    @SerializedName("Type")
    private String type;

    public String getEstimatedArrival() {
        return estimatedArrival;
    }

    public String getLoad() {
        return load;
    }

    public String getFeature() {
        return feature;
    }

    public String getType() {
        return type;
    }
}
