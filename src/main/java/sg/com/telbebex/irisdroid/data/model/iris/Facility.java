package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * One facility of a station: its name, description and image (base64 text).
 */
public class Facility {
    private String name;
    private String description;
    /**
     * Held as the base64 text received; no decoding happens in this class.
     */
    private String image;

    /**
     * Fields stay null until the setters fill them.
     */
    public Facility() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
