/*
 * Holds one station's description, code, code number, line and order as strings, with no parsing
 * or checks. The fields are public and also reachable through plain getters and setters, so writes
 * from either path land in the same field.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class AlternativeTransport {

    public String stationDesc;
    public String stationCode;
    public String stationCodeNum;
    public String stationLine;
    /**
     * Held as text, so any numeric use of the order needs parsing by the caller.
     */
    public String stationOrder;

    public String getStationDesc() {
        return stationDesc;
    }

    public void setStationDesc(String stationDesc) {
        this.stationDesc = stationDesc;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationCodeNum() {
        return stationCodeNum;
    }

    public void setStationCodeNum(String stationCodeNum) {
        this.stationCodeNum = stationCodeNum;
    }

    public String getStationLine() {
        return stationLine;
    }

    public void setStationLine(String stationLine) {
        this.stationLine = stationLine;
    }

    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }
}
