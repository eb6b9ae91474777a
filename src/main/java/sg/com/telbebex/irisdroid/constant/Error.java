/*
 * Pairs of code and message strings for a connection failure, a data retrieval failure and an
 * empty address result, matched by shared names such as ErrorConnectionCode and
 * ErrorConnectionMessage.
 */
package sg.com.telbebex.irisdroid.constant;

public interface Error {
    public static final String ErrorConnectionCode = "777";
    public static final String ErrorConnectionMessage = "Failed connecting to server. Please try again.";

    public static final String ErrorDataRetrieveCode = "778";
    public static final String ErrorDataRetrieveMessage = "Error retrieving some data";

    public static final String ErrorNoResultCode = "779";
    public static final String ErrorNoResultMessage = "No address found";
}
