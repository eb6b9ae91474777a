/*
 * Supplies rows for a radius spinner. getView builds the closed spinner from
 * radius_spinner_row_header, showing the selected item's image and name. getDropDownView builds
 * the open list: row 0 again uses the header layout with its arrow flipped, and later rows use
 * radius_spinner_row. Each later row's background depends on whether its item is selected and
 * whether it is the last row. Items come from ArrayAdapter's own list through getItem and
 * getCount.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.anywheel.AnyWheelRadiusItem;
import sg.com.telbebex.irisdroid.view.textview.HelveticaBoldTextView;

public class AnyWheelRadiusAdapter extends ArrayAdapter<AnyWheelRadiusItem> {
    /**
     * Passes 0 as the resource id because both getView and getDropDownView are overridden to
     * inflate their own layouts, so ArrayAdapter's default view creation is not used.
     */
    public AnyWheelRadiusAdapter(Context context, ArrayList<AnyWheelRadiusItem> radiusList) {
        super(context, 0, radiusList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initHeaderView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initDropdownView(position, convertView, parent);
    }

    /**
     * Builds the closed-spinner view, where position is the current selection. A null item leaves
     * the image and text of a recycled view as they were.
     */
    private View initHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.radius_spinner_row_header, parent, false);
        }

        ImageView bicycleImage = (ImageView) convertView.findViewById(R.id.anywheel_bicycle_image);
        HelveticaBoldTextView radiusHeaderTextView = (HelveticaBoldTextView) convertView
                .findViewById(R.id.radius_header_text_view);
        AnyWheelRadiusItem currentRadiusItem = getItem(position);
        if (currentRadiusItem != null) {
            bicycleImage.setImageResource(currentRadiusItem.getFlagImage());
            radiusHeaderTextView.setText(currentRadiusItem.getRadiusName());
        }

        return convertView;
    }

    private View initDropdownView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen when a view is inflated, and row 0 never reuses a plain row view.
        // A recycled header view is reused as it is for other rows, so null checks follow.
        if (convertView == null || (position == 0
                && convertView.findViewById(R.id.radius_header_text_view) == null)) {
            if (position == 0) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.radius_spinner_row_header, parent, false);
            } else {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.radius_spinner_row, parent, false);
            }
        }

        // Each of the two layouts may lack some of these ids, which is why radiusTextView and
        // radiusSpinnerRowLayout are null-checked before use.
        HelveticaBoldTextView radiusTextView = (HelveticaBoldTextView) convertView
                .findViewById(R.id.radius_spinner_row_text_view);

        HelveticaBoldTextView radiusHeaderTextView = (HelveticaBoldTextView) convertView
                .findViewById(R.id.radius_header_text_view);

        ImageView headerDropdownImage = (ImageView) convertView
                .findViewById(R.id.radius_header_dropdown_image);

        LinearLayout radiusSpinnerRowLayout = (LinearLayout) convertView.findViewById(R.id.radius_spinner_row_layout);

        AnyWheelRadiusItem currentRadiusItem = getItem(position);
        if (currentRadiusItem != null) {
            if (radiusTextView != null) {
                radiusTextView.setText(currentRadiusItem.getRadiusName());
            }

            // Row 0 relies on the header layout, so headerDropdownImage and radiusHeaderTextView
            // are used without null checks.
            if (position == 0) {
                // Rotate the dropdown arrow by 180 deg because the header dropdown is open.
                headerDropdownImage.setRotation(180);
                radiusHeaderTextView.setText(currentRadiusItem.getRadiusName());
            } else {
                if (radiusSpinnerRowLayout != null) {
                    // Clip the outside elements of the background rectangle with the rounded
                    // corners when the dropdown is open and scrolling.
                    radiusSpinnerRowLayout.setClipToOutline(true);
                    // Selected rows get the black variant and unselected rows the plain one. The
                    // last row, at position getCount() - 1 (3 in a four-item list), gets the
                    // rounded-bottom variant, and its text view's own background is cleared.
                    if (currentRadiusItem.getIsSelected()) {
                        if (position == getCount() - 1) {
                            radiusSpinnerRowLayout.setBackground(getContext()
                                    .getDrawable(R.drawable.any_wheel_rounded_bottom_black_background));
                            radiusTextView.setBackground(null);
                        } else {
                            radiusSpinnerRowLayout.setBackground(getContext()
                                    .getDrawable(R.drawable.any_wheel_rectangle_black_background));
                        }
                    } else {
                        if (position == getCount() - 1) {
                            radiusSpinnerRowLayout.setBackground(getContext()
                                    .getDrawable(R.drawable.any_wheel_rounded_bottom_background));
                            radiusTextView.setBackground(null);
                        } else {
                            radiusSpinnerRowLayout.setBackground(getContext()
                                    .getDrawable(R.drawable.any_wheel_rectangle_background));
                        }
                    }
                }
            }
        }

        return convertView;
    }
}
