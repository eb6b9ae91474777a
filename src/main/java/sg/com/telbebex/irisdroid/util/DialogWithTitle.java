/*
 * Builds a non-cancelable dialog from dialog_default with a title, a message and a dismiss button.
 * Texts given before creation are kept in fields, and onCreate copies them into the views.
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

/**
 * Message with a title and one button that closes it. Callers show() it first and set the texts
 * afterwards, so setTitleMesage also updates views that are already built.
 */
public class DialogWithTitle extends Dialog implements View.OnClickListener {

    private String title;
    private String message;
    private TextView titleTv;
    private TextView messageTv;

    public DialogWithTitle(Context context) {
        super(context);
        // Back presses and outside taps do not close it, so only the button does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_default);
        // Clears the window background so that only the layout's own drawing shows.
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
        dismiss();
    }

    public void setTitleMesage(String title, String message) {
        this.title = title;
        this.message = message;
        // titleTv is null until onCreate runs, so before then only the fields are set and onCreate
        // applies them later.
        if (titleTv != null) {
            titleTv.setText(title);
            messageTv.setText(message);
        }
    }
}
