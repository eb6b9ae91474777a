package sg.com.telbebex.irisdroid.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in Helvetica Neue Medium (assets/fonts/HelveticaNeue-Medium.otf, a copy of DejaVu Sans Condensed Bold).
 */
public class HelveticaMediumTextView extends TextView {

    /**
     * Shared by every instance and set by the first one built. It is never reset, so later
     * instances reuse it whichever context they get.
     */
    private static Typeface typeface;

    public HelveticaMediumTextView(Context context) {
        super(context);
        init(context);
    }

    public HelveticaMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // The typeface is loaded from the assets once and shared by every instance.
    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium.otf");
        }
        setTypeface(typeface);
    }
}
