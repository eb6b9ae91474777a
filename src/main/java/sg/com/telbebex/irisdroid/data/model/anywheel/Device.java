package sg.com.telbebex.irisdroid.data.model.anywheel;

import com.google.gson.annotations.SerializedName;

/**
 * One AnyWheel device near the searched point. The group tells the kind of device; the nearby
 * screen counts group 2 as bicycles.
 */
public class Device {
    @SerializedName("deviceId")
    private String deviceId;
    /**
     * Gson leaves group at 0 when the key is missing, so such a device never counts as a bicycle.
     */
    @SerializedName("group")
    private int group;

    public int getGroup() {
        return group;
    }
}
