package sg.com.telbebex.irisdroid.view.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button set in Helvetica Neue Regular (assets/fonts/HelveticaNeue-Regular.otf, a copy of DejaVu Sans).
 */
public class HelveticaRegularButton extends Button {

    /**
     * Shared by every instance and set by the first one built. It is never reset, so later
     * instances reuse it whichever context they get.
     */
    private static Typeface typeface;

    public HelveticaRegularButton(Context context) {
        super(context);
        init(context);
    }

    public HelveticaRegularButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // The typeface is loaded from the assets once and shared by every instance.
    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Regular.otf");
        }
        setTypeface(typeface);
    }
}
