/*
 * Lists place autocomplete results, one row per GoogleResult, showing its main text above its full
 * description; tapping a row hands that result to the PlacePickerListener. getCount and getView
 * read the adapter's own itemList. Superclass methods such as getPosition keep using the list
 * passed to the constructor, so after setItemList the two can differ.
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
import sg.com.telbebex.irisdroid.data.model.maps.google.autocomplete.GoogleResult;

public class PlacePickerAdapter extends ArrayAdapter<GoogleResult> {

    LayoutInflater inflater;
    PlacePickerListener listener;
    List<GoogleResult> itemList;

    public PlacePickerAdapter(Context context, int resource, List<GoogleResult> list, PlacePickerListener listener) {
        super(context, resource, list);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.itemList = list;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // A row is inflated only when no recycled view is offered; otherwise the recycled one
            // is rebound.
            view = inflater.inflate(R.layout.address_list_item, parent, false);
        }

        final GoogleResult googleResult = itemList.get(position);

        TextView mainText = view.findViewById(R.id.address_list_item_label);
        mainText.setText(googleResult.getStructuredFormatting().getMainText());

        TextView address = view.findViewById(R.id.address_name_label);
        address.setText(googleResult.getDescription());

        // The listener is reset on every bind so a recycled row reports its current result, not
        // the one it showed before.
        view.setOnClickListener(view1 -> listener.onClick(googleResult));

        return view;
    }

    @Override
    public int getPosition(GoogleResult item) {
        // Searches the list given to the constructor, not one set later through setItemList.
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    public List<GoogleResult> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoogleResult> itemList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.itemList = itemList;
    }

    public interface PlacePickerListener {
        void onClick(GoogleResult googleResult);
    }
}
