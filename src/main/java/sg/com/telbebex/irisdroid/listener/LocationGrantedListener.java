/*
 * Callback run once access to the device location has been granted.
 */
package sg.com.telbebex.irisdroid.listener;

public interface LocationGrantedListener {
    public void onLocationGranted();
}
