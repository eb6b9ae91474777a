package sg.com.telbebex.irisdroid.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView set in Helvetica Neue Bold (assets/fonts/HelveticaNeue-Bold.otf, a copy of DejaVu Sans Bold).
 */
public class HelveticaBoldTextView extends TextView {

    /**
     * Shared by every instance and set by the first one built. It is never reset, so later
     * instances reuse it whichever context they get.
     */
    private static Typeface typeface;

    public HelveticaBoldTextView(Context context) {
        super(context);
        init(context);
    }

    public HelveticaBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // The typeface is loaded from the assets once and shared by every instance.
    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Bold.otf");
        }
        setTypeface(typeface);
    }
}
