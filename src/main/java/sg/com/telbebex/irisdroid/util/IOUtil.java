package sg.com.telbebex.irisdroid.util;

public class IOUtil {

    /**
     * Title case for the upper-case names the server sends: the first letter of each word is
     * upper-cased and the rest lower-cased, e.g. "OPP BLK 123 ANG MO KIO" becomes
     * "Opp Blk 123 Ang Mo Kio". Null stays null.
     */
    public static String capitalize(String text) {
        // Only whitespace starts a new word, so a letter after a bracket or hyphen is lower-cased:
        // "(ANG MO)" gives "(ang Mo)". An empty string gives an empty string.
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                wordStart = true;
                result.append(c);
            } else if (wordStart) {
                result.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }
}
