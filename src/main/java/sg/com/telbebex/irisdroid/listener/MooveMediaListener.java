/*
 * Callbacks for opening the details page of an advertised deal and for logging an analytics event
 * by category, action and label.
 */
package sg.com.telbebex.irisdroid.listener;

import sg.com.telbebex.irisdroid.data.model.moove.Deal;

/**
 * Interface for Advertisement Media Listener
 */
public interface MooveMediaListener {
    public void redirectToMooveMediaDetailsPage(Deal media);
    public void firebaseAnalytic(String category, String action, String label);
}
