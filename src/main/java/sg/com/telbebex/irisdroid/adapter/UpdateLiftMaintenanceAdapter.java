/*
 * Shows lift maintenance records as list rows, one inflated item layout per record. getView takes
 * the record at the row's position from itemList and fills three text views: the line code, a
 * title with station number and name on one line and the lift description on the next, and a help
 * sentence in which only the lift contact number is coloured by a span. getCount also reads
 * itemList, so the row count follows whichever list setItemList last stored. setItemList only
 * swaps the field; it does not call notifyDataSetChanged.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.LiftMaintenance;

public class UpdateLiftMaintenanceAdapter extends ArrayAdapter<LiftMaintenance> {

    private LayoutInflater inflater;
    private List<LiftMaintenance> itemList;

    public UpdateLiftMaintenanceAdapter(@NonNull Context context, int resource, @NonNull List<LiftMaintenance> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row arrives as convertView and is refilled below; a new layout is inflated
        // only when there is none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.update_lift_maintenance_item, parent, false);
        }

        LiftMaintenance data = itemList.get(position);
        TextView lineCodeTextView = convertView.findViewById(R.id.line_code_text_view);
        TextView liftTitleTextView = convertView.findViewById(R.id.lift_title_text_view);
        TextView liftDescTextView = convertView.findViewById(R.id.lift_desc_text_view);
        ForegroundColorSpan colorSpanContactNo;
        SpannableStringBuilder s = new SpannableStringBuilder();

        colorSpanContactNo = new ForegroundColorSpan(Color.parseColor("#973797"));
        // The colour span is attached only to the contact number, so the text before and after it
        // keeps the default colour.
        s.append("Please approach our staff or call ").append(data.getLiftContactNo(), colorSpanContactNo, 33).append(" if you require any assistance");


        liftTitleTextView.setText(data.getStationNo()+" "+data.getStationName()+"\n"+data.getLiftDesc());
        lineCodeTextView.setText(data.getLineCode());
        liftDescTextView.setText(s, TextView.BufferType.SPANNABLE);

        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from itemList rather than the list handed to super, so rows after
        // setItemList match the new list's size.
        return itemList.size();
    }

    public List<LiftMaintenance> getItemList() {
        return itemList;
    }

    public void setItemList(List<LiftMaintenance> itemList) {
        this.itemList = itemList;
    }
}
