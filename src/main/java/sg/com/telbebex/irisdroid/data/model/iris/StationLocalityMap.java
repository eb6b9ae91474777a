package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * The locality map of a station: the station's code, code number and name, and the map image
 * (base64 text).
 */
public class StationLocalityMap {
    private String id;
    private String code;
    /**
     * Kept apart from code; of the two, only codeNumber can be read back.
     */
    private String codeNumber;
    private String name;
    /**
     * Base64 text as received; no decoding happens here.
     */
    private String image;

    public StationLocalityMap() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
