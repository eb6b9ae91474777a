/*
 * Receives the outcome of a request: a result object, or error text.
 */
package sg.com.telbebex.irisdroid.data.handler;

public interface VolleyCallback {
    void onParsingCompleted(Object object);
    void onError(String message);
}
