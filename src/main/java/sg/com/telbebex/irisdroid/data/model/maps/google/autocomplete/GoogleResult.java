package sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete;

import com.google.gson.annotations.SerializedName;

/**
 * One predicted place: its id, its full description and its name split into main and secondary
 * text.
 */
public class GoogleResult {
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("description")
    private String description;
    /**
     * Null when the reply has no structured_formatting, so check it before calling getMainText.
     */
    @SerializedName("structured_formatting")
    private StructuredFormatting structuredFormatting;
    /**
     * Screen state only, never read from the reply.
     */
    private transient boolean isLoading;

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }

    public StructuredFormatting getStructuredFormatting() {
        return structuredFormatting;
    }

    /**
     * Being transient, Gson neither reads nor writes it, so every parsed result starts with false.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Static so Gson can build it without an outer GoogleResult.
     */
    public static class StructuredFormatting {
        @SerializedName("main_text")
        private String mainText;
        @SerializedName("secondary_text")
        private String secondaryText;

        public String getMainText() {
            return mainText;
        }
    }
}
