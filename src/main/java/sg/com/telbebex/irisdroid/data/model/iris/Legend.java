/*
 * Public-field holder for one legend entry: a code, a description, a color and a text color.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

public class Legend {
    public String code;
    public String description;
    public String color;
    public String textColor;

    /**
     * Builds a multi-line block with the description inside a banner line and one line for each
     * other field; a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "\n" + "=====================" + description + "=====================\n" +
                "Code: " + code + "\n" +
                "Color: " + color + "\n" +
                "Text Color: " + textColor + "\n" +
                "==========================================================";
    }
}
