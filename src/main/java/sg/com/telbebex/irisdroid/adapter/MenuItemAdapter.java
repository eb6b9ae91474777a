/*
 * Renders sliding-menu rows from a MenuItem list, each with a title, an icon looked up by name,
 * and a background colour that marks selected items. setSelectedAction flips one item's selected
 * flag, and getView reads that flag the next time the row is drawn.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.MenuItem;
import sg.com.telbebex.irisdroid.util.ImageUtil;

public class MenuItemAdapter extends ArrayAdapter<MenuItem> {

    private LayoutInflater inflater;
    private Context context;
    private List<MenuItem> menuItemList;

    public MenuItemAdapter(Context context, int textViewResourceId, List<MenuItem> menuItemList) {

        super(context, textViewResourceId, menuItemList);
        this.context = context;
        this.menuItemList = menuItemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.slidingmenu_item, parent,
                    false);
        }

        // Reads from menuItemList, the same list given to ArrayAdapter.
        MenuItem getRespective = menuItemList.get(position);

        TextView labelView = (TextView) view.findViewById(R.id.slidingmenu_sectionitem_label);
        labelView.setText(getRespective.getTitle());

        ImageView iconView = (ImageView) view.findViewById(R.id.slidingmenu_sectionitem_icon);
        // The icon string is turned into a drawable through ImageUtil.getDrawableByName.
        iconView.setImageDrawable(ImageUtil.getDrawableByName(getRespective.getIcon(), context));

        // Both colours are set explicitly, because a recycled row would otherwise keep the
        // previous item's background.
        if (getRespective.getSelected()) {
            view.setBackgroundColor(context.getResources()
                    .getColor(R.color.slidingmenu_selected_background));
        } else {
            view.setBackgroundColor(context.getResources()
                    .getColor(R.color.slidingmenu_background));
        }
        return view;
    }

    /**
     * Toggles only this item and leaves the others alone. Nothing is notified, so the colour
     * changes only when the list is next redrawn.
     */
    public void setSelectedAction(int position) {
        MenuItem model = menuItemList.get(position);
        if (model.getSelected()) {
            model.setSelected(false);
        } else {
            model.setSelected(true);
        }
    }
}
