package sg.com.telbebex.irisdroid.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import sg.com.telbebex.irisdroid.R;

/**
 * Spinner shown while a web-service call runs. Not cancelable, so only the caller's hide() or
 * dismiss() closes it.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loading);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
}
