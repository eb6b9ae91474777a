/*
 * Yes/no confirmation dialog with a title, message and custom button texts, drawn from its own
 * layout. The hosting Context must implement OnDialogClickListener; the buttons are told apart by
 * tag strings in one click handler, which forwards to onNoClick or onYesClick. Clicks do not
 * dismiss the dialog, so the callback has to close it.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;

public class DialogConfirmWithTitle extends Dialog implements OnClickListener {

    /**
     * The texts below are copied into the views once, in onCreate; with the one-argument
     * constructor they stay null and the views show empty text.
     */
    private String title;
    private String message;
    private String noButtonText;
    private String yesButtonText;
    /**
     * Dialog Click Listener
     */
    public OnDialogClickListener mCallback;

    /**
     * Casting the context means a host that does not implement OnDialogClickListener fails here
     * with a ClassCastException.
     */
    public DialogConfirmWithTitle(Context context) {
        super(context);
        this.setCancelable(false);
        mCallback = (OnDialogClickListener) context;
    }

    public DialogConfirmWithTitle(Context context, String title, String message, String noButtonText, String yesButtonText) {
        super(context);
        this.setCancelable(false);
        mCallback = (OnDialogClickListener) context;
        this.title = title;
        this.message = message;
        this.noButtonText = noButtonText;
        this.yesButtonText = yesButtonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title must happen before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_confirm_default);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        TextView titleTv = (TextView) this.findViewById(R.id.dialog_confirm_title);
        TextView messageTv = (TextView) this.findViewById(R.id.dialog_confirm_text);
        titleTv.setText(title);
        messageTv.setText(message);
        Button btnNo = (Button) this.findViewById(R.id.dialog_confirm_no_button);
        // Both buttons share this dialog as listener, so the tag is the only thing onClick uses to
        // tell them apart.
        btnNo.setTag("no");
        btnNo.setText(noButtonText);
        btnNo.setOnClickListener(this);
        Button btnYes = (Button) this.findViewById(R.id.dialog_confirm_yes_button);
        btnYes.setTag("yes");
        btnYes.setText(yesButtonText);
        btnYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tags are compared without regard to case; a view with any other tag is ignored.
        String raw = (String) v.getTag();
        if (raw.equalsIgnoreCase("no")) {
            if (mCallback != null) {
                mCallback.onNoClick();
            }
        } else if (raw.equalsIgnoreCase("yes")) {
            if (mCallback != null) {
                mCallback.onYesClick();
            }
        }
    }

    /**
     * Changes only the stored text; since the views are filled in onCreate, it must be called
     * before the dialog is first shown to have an effect.
     */
    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Implemented by the hosting Context; the constructors cast the context to this type.
     */
    public interface OnDialogClickListener {
        public void onNoClick();

        public void onYesClick();
    }
}
