/*
 * Gson fills the three fields from ServiceNo, NextBus and NextBus2; a key missing from the reply
 * leaves its field null, so each getter can return null.
 */
package sg.com.telbebex.irisdroid.data.model.lta;

import com.google.gson.annotations.SerializedName;

/**
 * One service at the stop, with its next two buses.
 */
public class Service {
    @SerializedName("ServiceNo")
    private String serviceNo;
    @SerializedName("NextBus")
    private NextBus nextBus;
    /**
     * The bus that follows nextBus.
     */
    @SerializedName("NextBus2")
    private NextBus nextBus2;

    public String getServiceNo() {
        return serviceNo;
    }

    public NextBus getNextBus() {
        return nextBus;
    }

    public NextBus getNextBus2() {
        return nextBus2;
    }
}
