/*
 * Gson maps the reply's "data" array into Device objects; when the reply has no "data" key, the
 * list stays empty instead of null.
 */
package sg.com.telbebex.irisdroid.data.model.anywheel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices within the searched radius.
 */
public class NearbyDevices {
    @SerializedName("data")
    private List<Device> data = new ArrayList<>();

    public List<Device> getData() {
        return data;
    }
}
