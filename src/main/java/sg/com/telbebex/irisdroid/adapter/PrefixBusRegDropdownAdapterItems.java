/*
 * Backs a dropdown of prefix strings and puts a blank choice first by inserting "" into the
 * caller's list. Each row is inflated fresh and shows getItem(position). findItemIndex does a
 * linear search, with positions counted after that blank.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sg.com.telbebex.irisdroid.R;

public class PrefixBusRegDropdownAdapterItems extends BaseAdapter {
    private Context context;
    private ArrayList<String> items;
    private LayoutInflater inflater;

    public PrefixBusRegDropdownAdapterItems(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;

        // Mutates the caller's list. ["A","B"] becomes ["","A","B"], so findItemIndex("A") returns
        // 1, and position 0 is the empty choice.
        items.add(0, "");

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call.
        convertView = inflater.inflate(R.layout.prefix_bus_reg_dropdown_item, null);
        TextView textItem = (TextView) convertView.findViewById(R.id.prefix_dropdown_item_text);
        textItem.setText(getItem(position).toString());

        return convertView;
    }

    // Set data items
    public void setItems(ArrayList<String> items) {
        // Unlike the constructor, this inserts no blank entry, so index 0 is then the first real
        // item.
        this.items = items;
    }

    // Get index of item if exists
    public int findItemIndex(String item) {
        // Returns -1 when no entry equals item exactly; the comparison is case-sensitive.
        int itemIndex = -1;
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (getItem(i).toString().equals(item)) {
                itemIndex = i;
                break;
            }
        }

        return itemIndex;
    }
}
