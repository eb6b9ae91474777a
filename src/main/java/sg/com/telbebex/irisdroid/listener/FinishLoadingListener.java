/*
 * Callback fired when some loading work ends, with no result passed.
 */
package sg.com.telbebex.irisdroid.listener;

public interface FinishLoadingListener {
    public void onFinishLoading();
}
