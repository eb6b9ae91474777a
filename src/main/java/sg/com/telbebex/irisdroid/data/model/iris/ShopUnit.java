/*
 * Plain holder for a shop unit's line, exit, station code, station name and unit, filled through
 * setters and read through getters.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class ShopUnit {
    private String line;
    private String exit;
    private String stationCode;
    private String stationName;
    private String unit;

    /**
     * All five fields start as empty strings, so a partly filled unit returns "" rather than null
     * from its getters unless a setter was given null.
     */
    public ShopUnit() {
        this.line = "";
        this.exit = "";
        this.stationCode = "";
        this.stationName = "";
        this.unit = "";
    }

    public String getLine() {
        return this.line;
    }

    public String getExit() {
        return this.exit;
    }

    public String getStationCode() {
        return this.stationCode;
    }

    public String getStationName() {
        return this.stationName;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
