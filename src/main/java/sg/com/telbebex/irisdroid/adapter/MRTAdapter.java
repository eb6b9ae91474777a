/*
 * Adapts MRT entries for a filterable list, with each row showing the entry's description.
 * itemList feeds getView, getCount and getItem, while allItemList is what the filter searches. The
 * filter keeps entries whose description contains the typed text without regard to case, and
 * publishResults makes those matches the shown list. setItemList replaces both lists;
 * setAllItemList replaces only the search source.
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
import sg.com.telbebex.irisdroid.data.provider.MRT;

public class MRTAdapter extends ArrayAdapter<MRT> implements Filterable {

    private LayoutInflater inflater;
    private List<MRT> allItemList;
    private List<MRT> itemList;

    public MRTAdapter(Context context, int textViewResourceId, List<MRT> objects) {
        super(context, textViewResourceId, objects);
        itemList = objects;
        inflater = LayoutInflater.from(context);
        this.allItemList = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.mrt_item,
                    parent, false);
        }

        MRT currentItem = itemList.get(position);

        TextView label = (TextView) view.findViewById(R.id.mrt_item_label);
        label.setText(currentItem.getDescription());

        return view;
    }

    private Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {
            // A null results object or null results.values is ignored.
            if(results != null && results.values != null){
                // A null constraint leaves values null, so the shown list stays as it was.
                itemList = (List<MRT>) results.values;
                // An empty match list invalidates the data set; a non-empty one reports a change.
                if (itemList.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults oReturn = new FilterResults();
            List<MRT> newValues = new ArrayList<MRT>();

            // With a null constraint or a null source, nothing is set and values stays null.
            if (constraint != null && allItemList != null) {

                if (!constraint.toString().isEmpty()){
                    MRT mrt;

                    int iCount = allItemList.size();
                    for (int i = 0; i < iCount; i++) {
                        mrt = allItemList.get(i);
                        // Example: "bay" matches a description "Marina Bay".
                        if (mrt.getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            newValues.add(mrt);
                        }
                    }
                }else{
                    // Empty text returns the source list itself; the cast requires it to be an
                    // ArrayList.
                    newValues = (ArrayList<MRT>) allItemList;
                }

                oReturn.values = newValues;
                oReturn.count = newValues.size();
            }
            return oReturn;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public MRT getItem(int position) {
        return itemList.get(position);
    }

    public List<MRT> getItemList() {
        return itemList;
    }

    public List<MRT> getAllItemList() {
        return allItemList;
    }

    public void setItemList(List<MRT> itemList) {
        // Resets the shown list and the search source together, without notifying.
        this.allItemList = itemList;
        this.itemList = itemList;
    }

    public void setAllItemList(List<MRT> allItemList) {
        // Affects only later filtering; the list currently shown is unchanged.
        this.allItemList = allItemList;
    }
}
