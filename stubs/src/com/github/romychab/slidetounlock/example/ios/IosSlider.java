package com.github.romychab.slidetounlock.example.ios;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.github.romychab.slidetounlock.SlideLayout;

/**
 * Stand-in for the slide-to-unlock library's iOS-style slider (com.github.romychab.slidetounlock),
 * which no registry serves: a rounded grey track with a centred label and a round handle at its
 * left, slid as a SlideLayout. The label can be cleared while a slide's work runs and put back.
 */
public class IosSlider extends SlideLayout {

    private static final String DEFAULT_TEXT = "slide to submit";
    private static final int HANDLE_DP = 48;

    private final TextView label;

    public IosSlider(Context context) {
        this(context, null);
    }

    public IosSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int handleSize = (int) (HANDLE_DP * density);

        GradientDrawable track = new GradientDrawable();
        track.setColor(Color.parseColor("#D6D6D6"));
        track.setCornerRadius(handleSize / 2f);
        setBackground(track);

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.parseColor("#404040"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setText(DEFAULT_TEXT);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, handleSize));

        TextView handle = new TextView(context);
        handle.setGravity(Gravity.CENTER);
        handle.setTextColor(Color.WHITE);
        handle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        handle.setText("\u203A");
        GradientDrawable knob = new GradientDrawable();
        knob.setShape(GradientDrawable.OVAL);
        knob.setColor(Color.parseColor("#2E7D32"));
        handle.setBackground(knob);
        addView(handle, new LayoutParams(handleSize, handleSize, Gravity.START | Gravity.CENTER_VERTICAL));
        setHandle(handle);
    }

    public void setEmptyText() {
        label.setText("");
    }

    public void setDefaultText() {
        label.setText(DEFAULT_TEXT);
    }

    /** The bus cleanliness preview shows the label in a smaller size. */
    public void setTextPaintSizeForBusCleanliness() {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
}
