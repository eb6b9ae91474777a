package sg.com.telbebex.irisdroid.listener;

/**
 * Home visible listener
 */
public interface HomeVisibleListener {
}
