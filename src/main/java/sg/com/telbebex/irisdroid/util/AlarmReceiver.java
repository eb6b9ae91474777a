/*
 * Turns an alarm broadcast for a saved bus bookmark into a status-bar notification showing live
 * arrival times. onReceive reads the bookmark row named by the intent's id, and only when that
 * bookmark is switched on does it build the notification and its custom layout, hold the broadcast
 * open with goAsync and start the ETA request. The request's callback fills the layout with the
 * next and subsequent bus times, or an error message, then posts the notification and closes the
 * broadcast. The notification manager, notification and pending result live in fields because
 * onReceive sets them and the asynchronous callback later reads them.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.MenuDrawerActivity;
import sg.com.telbebex.irisdroid.data.api.IrisAPI;
import sg.com.telbebex.irisdroid.data.handler.XMLParserHandlerListener;
import sg.com.telbebex.irisdroid.data.handler.sax.BusETAInformationParserHandler;
import sg.com.telbebex.irisdroid.data.model.iris.BusETAInformation;
import sg.com.telbebex.irisdroid.data.network.ErrorResponse;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;

/**
 * AlarmReceiver which receives alarm information and takes necessary action.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /*
     * To use Log and other debug tools, we have to initialize the variable TAG
     */
    private String TAG = "irisdroid.AlarmReceiver";

    /**
     * Set in onReceive just before the ETA request starts and used by the callback to post the
     * notification, so it must be assigned first.
     */
    private NotificationManager mNotificationManager;
    /**
     * Built in onReceive with sound, auto-cancel and a tap intent; the callback attaches the
     * filled content view to it before posting.
     */
    private Notification notification;
    /**
     * Handle from goAsync; the callback calls finish on it, which is what ends this broadcast.
     */
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Alarm received");

        // The bookmark row id comes from the "bookmark._id" extra; a missing extra gives 0, and
        // only positive ids lead to a lookup, so an alarm without an id does nothing.
        int id = intent.getExtras().getInt("bookmark._id", 0);
        if (id > 0) {
            // Appends the id to the bookmark content URI, so the query below returns at most that
            // single row.
            Uri bookmarkUri =
                    ContentUris.withAppendedId(Bookmark.CONTENT_URI, id);
            Cursor c = context.getContentResolver().query(bookmarkUri, null, null, null, null);
            // An empty cursor, e.g. when the bookmark was deleted after the alarm was set, skips
            // the notification entirely.
            if (c.moveToFirst()) {
                Bookmark bookmark = new Bookmark(c);
                String isOn = bookmark.isOn;
                // Only the string "1" counts as switched on; any other value leaves the alarm
                // silent, and goAsync is not called, so the broadcast ends as soon as onReceive
                // returns.
                if (isOn.equals("1")) {
                    mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icon = R.drawable.busicon; // icon from resources
                    CharSequence tickerText = "Bus Notification"; // ticker-text
                    long when = System.currentTimeMillis(); // notification time

                    // Set the icon, scrolling text and timestamp
                    notification = new Notification(icon, tickerText, when);
                    // Adds the default sound to whatever defaults are set, and auto-cancel removes
                    // the notification once it is tapped.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // The PendingIntent to launch our activity if the user selects this
                    // notification
                    Intent notificationIntent =
                            new Intent(context, MenuDrawerActivity.class);
                    // The whole bookmark travels as an extra, so the opened activity can show this
                    // stop and service without querying again.
                    notificationIntent.putExtra("bookmark", bookmark);
                    PendingIntent contentIntent =
                            PendingIntent.getActivity(context, 0, notificationIntent,
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification.contentIntent = contentIntent;
                    // The view shown in the notification panel, filled in once the ETA arrives
                    RemoteViews contentView =
                            new RemoteViews(context.getPackageName(), R.layout.notification);
                    // The notification is posted only in the API callback, once ETA text is set;
                    // the broadcast stays open until then, so the process is kept alive.
                    pendingResult = goAsync();
                    // The application context is handed on because the request finishes after
                    // onReceive has returned.
                    callBusETAInformationAPI(context.getApplicationContext(), bookmark, contentView);
                }
            }
            // Closes the cursor whether or not a row was found, so the query is not left open on
            // either path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * True only when the response object is an ErrorResponse; any other object, including null,
     * counts as not an error.
     */
    protected boolean isResponseError(Object response) {
        return response instanceof ErrorResponse;
    }

    /**
     * Requests arrival information for the bookmark's stop code and service number; the callback
     * writes into the given RemoteViews, posts the notification and finishes the pending broadcast
     * result.
     */
    private void callBusETAInformationAPI(Context context, final Bookmark bookmark,
                                          final RemoteViews contentView) {
        IrisAPI
                .generateBusETAInformationTask(context, bookmark.getBusStopCode(),
                        bookmark.getServiceNo(), new XMLParserHandlerListener() {

                            @Override
                            public void onParsingCompleted(Object parserHandler, Object params) {
                                // The handler passed back must be a
                                // BusETAInformationParserHandler; any other type would throw a
                                // ClassCastException here before anything is posted.
                                BusETAInformationParserHandler parser =
                                        (BusETAInformationParserHandler) parserHandler;
                                ArrayList<BusETAInformation> busETAInformation =
                                        parser.getBusETAInformation();
                                String str = "";
                                // Only the first entry is shown, and only when the list is
                                // non-empty and the parser reports no error; any other result goes
                                // to the error branch.
                                if (busETAInformation.size() > 0
                                        && !parser.isError()) {
                                    BusETAInformation busETA = busETAInformation.get(0);
                                    contentView.setTextViewText(R.id.notifyTitleTV, "Your bus service "
                                            + bookmark.getServiceNo() + " at bus stop "
                                            + bookmark.getBusStopCode());
                                    // Each code gets its own text: "0" becomes "Arriving", "-1"
                                    // becomes "No Est. Available", "-2" becomes "No operating
                                    // now", and anything else is read as minutes, so "7" shows
                                    // "Next Bus: 7 min". A null value leaves the layout's own text
                                    // in place.
                                    String estimatedTime =
                                            busETA.getNextBus().getEstimatedTime();
                                    if (estimatedTime != null) {
                                        if (estimatedTime.equalsIgnoreCase("0")) {
                                            str = "Arriving";
                                            contentView.setTextViewText(R.id.bus_service_eta,
                                                    "Next Bus: " + str);
                                        } else if (estimatedTime.equalsIgnoreCase("-1")) {
                                            str = "No Est. Available";
                                            contentView.setTextViewText(R.id.bus_service_eta,
                                                    "Next Bus: " + str);
                                        } else if (estimatedTime.equalsIgnoreCase("-2")) {
                                            str = "No operating now";
                                            contentView.setTextViewText(R.id.bus_service_eta,
                                                    "Next Bus: " + str);
                                        } else {
                                            str = estimatedTime + " min";
                                            contentView.setTextViewText(R.id.bus_service_eta,
                                                    "Next Bus: " + str);
                                        }
                                    }

                                    // Same mapping for the following bus, written to the second
                                    // ETA field; str is simply overwritten.
                                    estimatedTime =
                                            busETA.getSubsequentBus().getEstimatedTime();
                                    if (estimatedTime != null) {
                                        if (estimatedTime.equalsIgnoreCase("0")) {
                                            str = "Arriving";
                                            contentView.setTextViewText(R.id.bus_service_subEta,
                                                    "Subsequent Bus: " + str);
                                        } else if (estimatedTime.equalsIgnoreCase("-1")) {
                                            str = "No Est. Available";
                                            contentView.setTextViewText(R.id.bus_service_subEta,
                                                    "Subsequent Bus: " + str);

                                        } else if (estimatedTime.equalsIgnoreCase("-2")) {
                                            str = "No operating now";
                                            contentView.setTextViewText(R.id.bus_service_subEta,
                                                    "Subsequent Bus: " + str);
                                        } else {
                                            str = estimatedTime + " min";
                                            contentView.setTextViewText(R.id.bus_service_subEta,
                                                    "Subsequent Bus: " + str);
                                        }
                                    }
                                } else {
                                    // With no entries or a parser error, the title shows the error
                                    // message when one exists; otherwise the layout is posted with
                                    // its default texts.
                                    ErrorResponse errResponse = parser.getErrorResponse();
                                    if (errResponse != null) {
                                        contentView.setTextViewText(R.id.notifyTitleTV,
                                                errResponse.getErrorMsg());
                                    }
                                }
                                // Notification id 0 is used on every call, so a later alarm
                                // replaces the shown notification instead of adding a second one.
                                notification.contentView = contentView;
                                mNotificationManager.notify(0, notification);
                                // Ends the broadcast opened by goAsync; it comes after notify, so
                                // the notification is posted before the broadcast is closed.
                                pendingResult.finish();

                            }
                        });
    }
}
