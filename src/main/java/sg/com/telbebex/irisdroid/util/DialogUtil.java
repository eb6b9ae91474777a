package sg.com.telbebex.irisdroid.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds the app's dialogs. None is shown here; the caller shows it when needed.
 */
public class DialogUtil {

    /**
     * The activity must implement DialogConfirmWithTitle.OnDialogClickListener, which gets the
     * button taps.
     */
    public static DialogConfirmWithTitle confirmDialog(Activity activity, String title, String message,
                                                       String noButtonText, String yesButtonText) {
        // The buttons report to the activity, not to the caller of this method.
        return new DialogConfirmWithTitle(activity, title, message, noButtonText, yesButtonText);
    }

    /**
     * An error or notice dialog whose single button dismisses it.
     */
    public static DialogWithTitle dismissDialog(Context context) {
        // Texts go in with setTitleMesage, either before or after show().
        return new DialogWithTitle(context);
    }

    /**
     * The dialog cannot be cancelled, so every caller path, failures included, must hide or
     * dismiss it.
     */
    public static Dialog loadingDialog(Context context) {
        return new DialogLoading(context);
    }
}
