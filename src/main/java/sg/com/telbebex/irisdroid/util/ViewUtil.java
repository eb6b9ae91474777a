package sg.com.telbebex.irisdroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Screen sizes, unit conversion and small view helpers.
 */
public class ViewUtil {

    /**
     * dp to pixels at the display's density, e.g. 10 dp at density 3.0 gives 30 px.
     */
    public static float convertDpToPixel(int dp, Context context) {
        // Not rounded, e.g. 10 dp at density 2.625 gives 26.25; callers needing whole pixels round
        // it.
        return dp * getDisplayDensity(context);
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Context context) {
        // Follows the current orientation, so it changes when the screen turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Height of the system status bar in pixels, or 0 when the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the system defines no such dimension.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // The system's defined size; it stays the same while the bar is hidden.
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Resources res, int drawableId) {
        // With no theme, theme attributes inside the drawable are not resolved.
        return ResourcesCompat.getDrawable(res, drawableId, null);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Hides the keyboard of the view that has the focus; does nothing when no view has it.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Unlike KeyboardUtil.hideKeyboard, this does not fall back to the activity window.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
