/*
 * Callbacks before a location lookup starts and after it ends, with success.
 */
package sg.com.telbebex.irisdroid.listener;

/**
 * get location listener
 */
public interface LocationListener {
    public void onLocationFinishLoad(boolean status);

    public void onBeforeGettingLocation();
}
