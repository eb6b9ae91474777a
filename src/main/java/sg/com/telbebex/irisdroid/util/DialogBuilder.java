/*
 * AlertDialog builder that cannot be cancelled and sets the title and message only when each is
 * non-null.
 */
package sg.com.telbebex.irisdroid.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context, String title, String message) {
        super(context);
        this.setCancelable(false);
        if (title != null)
            this.setTitle(title);
        
        if (message != null)
            this.setMessage(message);
    }
}
