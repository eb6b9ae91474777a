package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * An address search result: its name, its category and its position.
 */
public class Address {
    private String name;
    private String category;
    /**
     * Boxed, so either coordinate may be null when a result has no position.
     */
    private Double latitude;
    private Double longitude;

    public Address(String name, String category, Double latitude, Double longitude) {
        this.name = name;
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
