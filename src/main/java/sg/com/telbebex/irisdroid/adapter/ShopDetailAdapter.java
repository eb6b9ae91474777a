/*
 * Shows a shop's detail rows, each with up to three sections: station, contact and opening hours.
 * A section is hidden when its field is null. For rail lines the station section shows a coloured
 * code badge and a location text joined from loc, exit and unit. For bus lines it hides the badge
 * and shows loc followed by "Bus Interchange".
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.IrisApp;
import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.ShopDetail;

public class ShopDetailAdapter extends ArrayAdapter<ShopDetail> {

    private List<ShopDetail> itemList;
    private LayoutInflater inflater;

    public ShopDetailAdapter(Context context, int resource, List<ShopDetail> list) {
        super(context, resource, list);
        this.itemList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows are recycled, which is why every section's visibility is set in both branches
            // below.
            view = inflater.inflate(R.layout.shop_detail_item, parent, false);
        }

        final ShopDetail shopDetail = itemList.get(position);

        final LinearLayout shopDetailItemStation = view.findViewById(R.id.layout_shop_detail_item_station);
        final LinearLayout shopDetailItemContact = view.findViewById(R.id.layout_shop_detail_item_contact);
        final LinearLayout shopDetailItemHour = view.findViewById(R.id.layout_shop_detail_item_hour);

        final String line = shopDetail.getLine();
        if (line != null) {
            shopDetailItemStation.setVisibility(View.VISIBLE);
            final TextView codeText = view.findViewById(R.id.shop_detail_item_code);
            final TextView descriptionText = view.findViewById(R.id.shop_detail_item_description);

            // A line containing "Bus" takes the bus branch; any other line gets a code badge.
            if (!line.contains("Bus")) {
                codeText.setVisibility(View.VISIBLE);

                // The colour comes from the line name here, whereas ShopAdapter colours by station
                // code.
                initCodeBackground(codeText, line);
                codeText.setText(shopDetail.getStationCode());

                String description = "";
                // Present parts are joined by spaces: loc "Level 1", a null exit and unit "#01-02"
                // give "Level 1 #01-02".
                if (shopDetail.getLoc() != null) {
                    description += shopDetail.getLoc() + " ";
                }

                if (shopDetail.getExit() != null) {
                    description += shopDetail.getExit() + " ";
                }

                if (shopDetail.getUnit() != null) {
                    description += shopDetail.getUnit();
                }

                descriptionText.setText(description);
            } else {
                codeText.setVisibility(View.GONE);

                String description = "";
                if (shopDetail.getLoc() != null) {
                    description += shopDetail.getLoc() + " ";
                }
                // Without a loc the text is just "Bus Interchange".
                description += "Bus Interchange";

                descriptionText.setText(description);
            }
        } else {
            shopDetailItemStation.setVisibility(View.GONE);
        }


        if (shopDetail.getContact() != null) {
            shopDetailItemContact.setVisibility(View.VISIBLE);
            final TextView contactText = view.findViewById(R.id.shop_detail_item_contact);
            if (shopDetail.getContact() != null) {
                contactText.setText(shopDetail.getContact());
            }
        } else {
            shopDetailItemContact.setVisibility(View.GONE);
        }


        if (shopDetail.getOpenHour() != null) {
            shopDetailItemHour.setVisibility(View.VISIBLE);
            final TextView hourText = view.findViewById(R.id.shop_detail_item_hour);
            if (shopDetail.getOpenHour() != null) {
                hourText.setText(shopDetail.getOpenHour());
            }
        } else {
            shopDetailItemHour.setVisibility(View.GONE);
        }

        return view;
    }

    private void initCodeBackground(TextView codeText, String line) {
        // Checks NE, NS and DT in that order, and any other line gets the LRT colour.
        if (line.contains("NE")) {
            codeText.setBackgroundColor(IrisApp.getColorNE());
        } else if (line.contains("NS")) {
            codeText.setBackgroundColor(IrisApp.getColorNS());
        } else if (line.contains("DT")) {
            codeText.setBackgroundColor(IrisApp.getColorDT());
        } else {
            codeText.setBackgroundColor(IrisApp.getColorLRT());
        }
    }

    @Override
    public int getCount() {
        // Counts this adapter's own list, which setItemList can replace.
        return itemList.size();
    }

    public List<ShopDetail> getItemList() {
        return itemList;
    }

    public void setItemList(List<ShopDetail> itemList) {
        // Only swaps the reference; the caller must notify the adapter for rows to redraw.
        this.itemList = itemList;
    }

}
