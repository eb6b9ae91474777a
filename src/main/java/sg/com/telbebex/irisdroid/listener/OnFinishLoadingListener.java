/*
 * Callback when loading ends, flagging whether it ended in an error.
 */
package sg.com.telbebex.irisdroid.listener;

public interface OnFinishLoadingListener {
    public void onFinishLoading(boolean isError);
}
