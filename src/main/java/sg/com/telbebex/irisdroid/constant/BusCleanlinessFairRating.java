/*
 * Two-valued YES/NO enum whose constants store the int codes 0 and 1.
 */
package sg.com.telbebex.irisdroid.constant;

public enum BusCleanlinessFairRating {
    YES (0), NO (1);

    private int intValue;
    BusCleanlinessFairRating(int i) {
        this.intValue = i;
    }
}
