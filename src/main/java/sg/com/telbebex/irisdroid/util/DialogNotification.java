/*
 * Single-button notice dialog that cannot be cancelled and shows a title and message from its own
 * layout. The hosting Context must implement OnDialogClickListener, and the button's only action
 * is to call onOKClick, so the host is responsible for closing the dialog.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;

public class DialogNotification extends Dialog implements android.view.View.OnClickListener {

    // Assigns Title and Text
    private String title;
    private String message;
    /**
     * Held as fields but filled only in onCreate; changing title or message afterwards does not
     * update them.
     */
    private TextView titleTv;
    private TextView messageTv;
    OnDialogClickListener mCallback;

    public DialogNotification(Context context) {
        super(context);
        setCancelable(false);
        // Casting the context makes a host without OnDialogClickListener fail here with a
        // ClassCastException.
        mCallback = (OnDialogClickListener) context;

    }

    public DialogNotification(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
        setCancelable(false);
        mCallback = (OnDialogClickListener) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_notification);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        titleTv = (TextView) this.findViewById(R.id.dialog_title);
        messageTv = (TextView) this.findViewById(R.id.dialog_text);

        titleTv.setText(title);
        messageTv.setText(message);

        Button btn = (Button) this.findViewById(R.id.dialog_dismiss_button);
        btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The callback is called without a null check and the dialog is not dismissed here.
        mCallback.onOKClick();
    }

    public interface OnDialogClickListener {
        public void onOKClick();
    }
}
