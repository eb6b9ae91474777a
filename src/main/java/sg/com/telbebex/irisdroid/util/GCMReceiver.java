/*
 * Handles two broadcast actions. For a registration reply, the id is saved in IrisApp along with
 * the current app version and the GCM flag. For a pushed message, the text is stored in IrisApp
 * for PopNotificationActivity. If the app is running, that activity starts at once; otherwise a
 * notification whose tap opens it is posted. An intent missing its extra is ignored.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.activity.PopNotificationActivity;

/**
 * GCMReceiver which receives the push service's replies: the registration id, and the messages
 * shown as a train service alert.
 */
public class GCMReceiver extends BroadcastReceiver {
    private String TAG = "irisdroid.GCMReceiver";
    /**
     * Id of the notification channel created on Android O and later, onto which the alert is
     * rebuilt.
     */
    private static final String ALERT_CHANNEL_ID = "train_service_alert";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            // A reply without registration_id changes nothing stored.
            if (registrationId != null) {
                Log.d(TAG, "Registration id received");
                // Stored with the version it was got under, so a new version registers again.
                IrisApp.setRegistrationID(registrationId);
                IrisApp.setRegistrationVersion(IrisApp.getAppVersion(context));
                IrisApp.setIsGCM(true);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String message = intent.getStringExtra("message");
            if (message == null) {
                return;
            }
            Log.d(TAG, "Message received");
            // The text reaches PopNotificationActivity through IrisApp, not as an extra on
            // popIntent.
            IrisApp.setNotificationMessage(message);
            Intent popIntent = new Intent(context, PopNotificationActivity.class);
            // Needed because a receiver's context is not an activity.
            popIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IrisApp.isAppRunning()) {
                context.startActivity(popIntent);
                return;
            }
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.busicon, "Train Service Alert",
                    System.currentTimeMillis());
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Marked immutable only when SDK_INT is above 29; older versions pass no flags.
            int flag = Build.VERSION.SDK_INT > 29 ? PendingIntent.FLAG_IMMUTABLE : 0;
            notification.contentIntent = PendingIntent.getActivity(context, 0, popIntent, flag);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
            contentView.setTextViewText(R.id.notifyTitleTV, "Train Service Alert");
            contentView.setTextViewText(R.id.bus_service_eta, message);
            notification.contentView = contentView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(ALERT_CHANNEL_ID,
                        "Train Service Alert", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
                // recoverBuilder rebuilds the notification made above so that the channel id can
                // be set on it.
                notification = Notification.Builder.recoverBuilder(context, notification)
                        .setChannelId(ALERT_CHANNEL_ID).build();
            }
            // The post-increment uses the current id and then advances it, so successive alerts
            // get separate ids and do not replace one another.
            mNotificationManager.notify(IrisApp.notificationID++, notification);
        }
    }
}
