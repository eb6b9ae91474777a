/*
 * Lists address search results, inflating address_list_item rows and filling each with a result's
 * search value and address. getCount and getView read the itemList field rather than
 * ArrayAdapter's own storage. So setItemList changes what both of them use, but it does not
 * refresh the list, and notifyDataSetChanged has to be called afterwards for the new rows to
 * appear.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.maps.onemap.OneMapResult;

public class AddressAdapter extends ArrayAdapter<OneMapResult> {

    private List<OneMapResult> itemList;
    private LayoutInflater inflater;

    public AddressAdapter(Context context, int resource, List<OneMapResult> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given, and inflates a new one only when convertView is
        // null.
        convertView = (convertView == null) ?
                inflater.inflate(R.layout.address_list_item, parent, false) : convertView;

        OneMapResult item = itemList.get(position);

        TextView textLabel = (TextView) convertView.findViewById(R.id.address_list_item_label);
        textLabel.setText(item.getsEARCHVAL());

        TextView addressLabel = (TextView) convertView.findViewById(R.id.address_name_label);
        addressLabel.setText(item.getaDDRESS());

        return convertView;
    }

    public List<OneMapResult> getItemList() {
        return itemList;
    }

    public void setItemList(List<OneMapResult> itemList) {
        this.itemList = itemList;
    }
}
