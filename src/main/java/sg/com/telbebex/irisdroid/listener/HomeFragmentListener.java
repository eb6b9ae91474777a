/*
 * Callbacks told when the safety message is shown and when hidden.
 */
package sg.com.telbebex.irisdroid.listener;

public interface HomeFragmentListener {
    void safetyMessageAppear();
    void safetyMessageDisappear();
}
