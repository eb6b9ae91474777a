package sg.com.telbebex.irisdroid.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * view may be null, as getCurrentFocus() gives when nothing has the focus; the window of the
     * activity is then used.
     */
    public static void hideKeyboard(View view, Activity activity) {
        if (view == null) {
            // The decor view carries the activity window's token, so the keyboard is hidden even
            // when no view has the focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
