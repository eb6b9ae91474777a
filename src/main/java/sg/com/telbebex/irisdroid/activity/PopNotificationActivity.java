/*
 * Shows a one-button dialog titled "Train Service Alert" with the message held by IrisApp, over
 * this activity's own layout. Pressing OK dismisses the dialog and finishes the activity, and
 * onDestroy dismisses it again so it does not outlive the activity window.
 */
package sg.com.telbebex.irisdroid.activity;

import android.app.Activity;
import android.os.Bundle;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.util.DialogNotification;

public class PopNotificationActivity extends Activity implements DialogNotification.OnDialogClickListener {

    private DialogNotification dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_notification);
        dialog = new DialogNotification(this, "Train Service Alert", IrisApp.getNotificationMessage());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onOKClick() {
        dialog.dismiss();
        finish();
    }
}
