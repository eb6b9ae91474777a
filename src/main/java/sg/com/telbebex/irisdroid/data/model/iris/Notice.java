package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * A notice shown on the home screen: its message and an image (base64 text).
 */
public class Notice {
    private String message;
    /**
     * Base64 text as received; decoding is left to whoever reads getImage.
     */
    private String image;

    public Notice() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
