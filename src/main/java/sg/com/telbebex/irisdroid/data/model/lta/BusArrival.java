package sg.com.telbebex.irisdroid.data.model.lta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrivals at one bus stop, as LTA DataMall's BusArrival v2 reply carries them. Gson fills the
 * fields by the names in SerializedName.
 */
public class BusArrival {
    @SerializedName("BusStopCode")
    private String busStopCode;
    /**
     * Starts empty, so a reply without Services still gives a list to loop over.
     */
    @SerializedName("Services")
    private List<Service> services = new ArrayList<>();

    public List<Service> getServices() {
        return services;
    }
}
