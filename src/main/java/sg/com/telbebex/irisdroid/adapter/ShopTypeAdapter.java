/*
 * Binds ShopType models to rows that show the category name, and narrows them with a
 * case-insensitive substring match on that name. itemList holds the rows shown and allItemList is
 * the filter source; both start as the constructor's list. The filter reads allItemList off the
 * main thread, and publishResults replaces itemList, which getCount, getItem and getView read.
 * setItemList resets both lists at once, while setAllItemList changes only what later filtering
 * searches.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.ShopType;

public class ShopTypeAdapter extends ArrayAdapter<ShopType> implements Filterable {
    private List<ShopType> itemList;
    private LayoutInflater inflater;

    //For filtering
    private List<ShopType> allItemList;

    public ShopTypeAdapter(Context context, int resource, List<ShopType> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);

        allItemList = itemList;
    }

    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is supplied. A recycled row just has its
        // label overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shop_type_item, parent, false);
        }
        //Get the model
        ShopType shopType = itemList.get(position);
        //Set the label
        TextView label = (TextView) convertView.findViewById(R.id.shop_type_item_name);
        label.setText(shopType.getCategoryName());

        return convertView;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Reads itemList rather than the superclass's stored list, so the list view counts the
     * filtered results.
     */
    public int getCount() {
        return itemList.size();
    }

    public ShopType getItem(int position) {
        return itemList.get(position);
    }

    public List<ShopType> getItemList() { return itemList; }

    public List<ShopType> getAllItemList() {
        return allItemList;
    }

    public void setItemList(List<ShopType> itemList) {
        this.allItemList = itemList;
        this.itemList = itemList;
    }

    public void setAllItemList(List<ShopType> allItemList) {
        this.allItemList = allItemList;
    }

    private Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values stays null when the constraint is null, so the rows stay as they
            // were. An empty match calls notifyDataSetInvalidated rather than
            // notifyDataSetChanged.
            if (results != null && results.values != null) {
                itemList = (List<ShopType>) results.values;
                if (itemList.size() > 0)    notifyDataSetChanged();
                else                        notifyDataSetInvalidated();
            }
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            ArrayList<ShopType> filteredItems = new ArrayList<>();

            if (constraint != null && allItemList != null) {
                if (!constraint.toString().isEmpty()) {
                    int count = allItemList.size();

                    for (int i = 0; i < count; i++) {
                        ShopType shopType = allItemList.get(i);
                        // Example: the constraint "FOOD" lower-cases to "food" and keeps both
                        // "Fast Food" and "Food Court".
                        if (shopType.getCategoryName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredItems.add(shopType);
                        }
                    }
                } else {
                    // An empty constraint returns the source list itself, so itemList and
                    // allItemList become the same object after publishing.
                    filteredItems = (ArrayList<ShopType>) allItemList;
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }
    };
}
