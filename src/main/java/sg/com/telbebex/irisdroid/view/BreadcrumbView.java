/*
 * Draws a three-segment progress bar by inflating the breadcrumb layout into itself. Every segment
 * up to and including the current step gets the current-step colour, and the rest get the normal
 * step colour. The step comes from the first BreadcrumbView styleable attribute when the view is
 * inflated from XML. When it is built in code, the step defaults to 1.
 */
package sg.com.telbebex.irisdroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import sg.com.telbebex.irisdroid.R;

public class BreadcrumbView extends LinearLayout {
    private View breadcrumbStep1;
    private View breadcrumbStep2;
    private View breadcrumbStep3;
    private Context context;

    public BreadcrumbView(Context context) {
        super(context);
        this.context = context;
        setupView(null);
    }

    public BreadcrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView(attrs);
    }

    public BreadcrumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupView(attrs);
    }

    /**
     * Chooses between the two step colours, resolved through the context saved by the
     * constructors.
     */
    private void setBackground(View view, boolean isCurrentStep) {
        if (isCurrentStep) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.breadcrumb_current_step_background));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.breadcrumb_step_background));
        }
    }

    public void setupView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_breadcrumbs, this);

        int step = 1;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BreadcrumbView);

            // Reads the first attribute of the styleable. If the XML gives no value this yields 0,
            // which matches none of the branches below, so the segments keep whatever backgrounds
            // the layout gives them.
            step = a.getInteger(0, 0);
            a.recycle();
        }

        breadcrumbStep1 = findViewById(R.id.breadcrumb_step_1);
        breadcrumbStep2 = findViewById(R.id.breadcrumb_step_2);
        breadcrumbStep3 = findViewById(R.id.breadcrumb_step_3);

        // The highlight is cumulative: step 2 colours segments 1 and 2 as current and segment 3 as
        // normal.
        if (step == 1) {
            setBackground(breadcrumbStep1, true);
            setBackground(breadcrumbStep2, false);
            setBackground(breadcrumbStep3, false);
        } else if (step == 2) {
            setBackground(breadcrumbStep1, true);
            setBackground(breadcrumbStep2, true);
            setBackground(breadcrumbStep3, false);
        } else if (step == 3) {
            setBackground(breadcrumbStep1, true);
            setBackground(breadcrumbStep2, true);
            setBackground(breadcrumbStep3, true);
        }
    }
}
