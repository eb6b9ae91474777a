/*
 * Lists alternative train stations, each row showing a station code and a description. getView
 * inflates or reuses an alternative_transport_item row, fills both labels, and tints the code
 * label with a colour from IrisApp chosen by the item's stationLine. setItemList replaces the list
 * that getCount and getView read, without notifying the view.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.AlternativeTransport;

public class AlternativeTransportAdapter extends ArrayAdapter<AlternativeTransport> {
    private List<AlternativeTransport> itemList;
    private LayoutInflater inflater;

    public AlternativeTransportAdapter(Context context, int resource, List<AlternativeTransport> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = (convertView == null) ?
                inflater.inflate(R.layout.alternative_transport_item, parent, false) : convertView;

        final AlternativeTransport item = itemList.get(position);
        TextView textStationCodeNum = (TextView) convertView.findViewById(R.id.alternativeTransportStationNum);
        TextView textStationDesc = (TextView) convertView.findViewById(R.id.alternativeTransportStationName);
        textStationCodeNum.setText(item.stationCodeNum);
        textStationDesc.setText(item.stationDesc);

        // "DTL" and "NEL" must equal stationLine ignoring case, while any line containing "LRT"
        // after upper-casing, such as "bplrt", gets the LRT colour. Any other line gets no
        // background call here, and stationLine must be non-null.
        if (item.stationLine.equalsIgnoreCase("DTL")) {
            textStationCodeNum.setBackgroundColor(IrisApp.getColorDT());
        } else if (item.stationLine.equalsIgnoreCase("NEL")) {
            textStationCodeNum.setBackgroundColor(IrisApp.getColorNE());
        } else if (item.stationLine.toUpperCase(Locale.ENGLISH).contains("LRT")) {
            textStationCodeNum.setBackgroundColor(IrisApp.getColorLRT());
        }

        return convertView;
    }

    public void setItemList(List<AlternativeTransport> itemList) {
        this.itemList = itemList;
    }
}
