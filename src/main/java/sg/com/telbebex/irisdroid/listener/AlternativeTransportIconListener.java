package sg.com.telbebex.irisdroid.listener;

/**
 * set alternative menu icon
 */
public interface AlternativeTransportIconListener {
    public void syncAlternativeTransportMenu();
}
