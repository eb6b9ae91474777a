/*
 * A plain holder of twelve strings, each null until its setter is called. id and name have setters
 * but no getters, so no method of this class hands them back; every other field has both a getter
 * and a setter.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * Details of one shop outlet: contact, opening hours, description, website, logo (base64 text)
 * and where it is (station code, line, exit, unit, location).
 */
public class ShopDetail {
    /**
     * Set through setId but not returned by any method here.
     */
    private String id;
    private String name;
    private String contact;
    private String openHour;
    private String description;
    private String stationCode;
    private String exit;
    private String unit;
    private String website;
    private String line;
    private String loc;
    private String logo;

    /**
     * Leaves every field null; callers fill them one at a time through the setters, so any field
     * they never set stays null and each getter may return null.
     */
    public ShopDetail() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getOpenHour() {
        return openHour;
    }

    public void setOpenHour(String openHour) {
        this.openHour = openHour;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * Returns the base64 text exactly as stored; decoding it into an image is left to the caller.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
