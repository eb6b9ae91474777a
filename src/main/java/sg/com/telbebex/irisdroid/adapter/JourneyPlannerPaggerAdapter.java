/*
 * Builds one ViewPager page per journey leg from the item list. instantiateItem inflates the
 * directions layout, rewrites the title of bus and train legs so the route name is highlighted,
 * then sets the subtitle and an icon; destroyItem removes the page again. The page view itself is
 * the key returned to the pager, and isViewFromObject relies on that. The isTransit field is
 * worked out again on every train-leg page from the legs before it, so pages can be built in any
 * order.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.model.iris.JourneyPlannerPaggerItem;

public class JourneyPlannerPaggerAdapter extends PagerAdapter {

    Context context;
    List<JourneyPlannerPaggerItem> itemList;

    /**
     * Set while building a train leg: true when an earlier item in the list is a train leg, so the
     * leg reads "Transfer to" instead of "Travel on".
     */
    boolean isTransit = false;

    public JourneyPlannerPaggerAdapter(Context context, List<JourneyPlannerPaggerItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.journey_planner_item_directions, container,
                false);

        ImageView imgFlag = (ImageView) itemView.findViewById(R.id.vp_icon);
        TextView txtTitle = (TextView) itemView.findViewById(R.id.vp_title);
        TextView txtSubTitle = (TextView) itemView.findViewById(R.id.vp_sub_title);

        String title = itemList.get(position).getTitle();
        String type = itemList.get(position).getType();
        // Index where the highlighted route text begins in the new title; it stays 0 for a type
        // that is neither bus nor train.
        int start = 0;
        if(type!=null){
            String road = "";
            // The highlight covers type.length() - 3 characters, counted from start.
            int max = type.length();
            // The road text is whatever follows the mode prefix in the title. The prefix check
            // needs a title of at least 4 characters.
            if(title.substring(0, 3).toUpperCase().equals("BUS")){
                road = title.substring(4,title.length());
            }else if(title.substring(0, 4).toUpperCase().equals("MRT") || title.toUpperCase().startsWith("SUBWAY") ){
                road = title.substring(7,title.length());
            }else if(title.substring(0, 4).toUpperCase().equals("LRT") ||  title.substring(0, 4).toUpperCase().equals("TRAM")){
                road = title.substring(5,title.length());
            }else{
                // For any other mode the whole title becomes the road text.
                road = title;
            }
            if(type.contains("BUS")) {
                title = "Board " + type.replace("BUS","Bus");
                // "Board Bus " is 10 characters, so start skips the new prefix and lands on what
                // followed "BUS " in the type.
                start = 10;
            } else if(type.contains("MRT") || type.contains("LRT"))  {
                isTransit = false;
                // The flag is reset and the scan repeated on every call, because the pager may
                // build pages out of order. The result depends only on the legs before this
                // position.
                for (int i = 0; i < position; i++) {
                    String prevType = itemList.get(i).getType();
                    if (prevType != null && (prevType.contains("MRT") || prevType.contains("LRT"))) {
                        isTransit = true;
                        break;
                    }
                }
                if(isTransit){
                    title = "Transfer to " + type;
                    // "Transfer to " (12 characters) plus the 4-character mode prefix of the type
                    // gives 16; "Travel on " (10) plus 4 gives 14 below.
                    start = 16;
                }else{
                    title = "Travel on " + type;
                    start = 14;
                }
            }
            // Example: type "BUS 12" gives title "Board Bus 12", start = 10 and end = 10 + 6 - 3 =
            // 13, so the span covers "12" and the first of the two separator spaces. When the type
            // is neither bus nor train, the first max - 3 characters of the unchanged title are
            // highlighted.
            int end = start + max - 3;

            Spannable wordToSpan = new SpannableString(title + "  " + road);
            wordToSpan.setSpan(new ForegroundColorSpan(0xffffffff), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bus route text is white on black; train route text is white on the item's own
            // colour.
            if(type.contains("BUS")) {
                wordToSpan.setSpan(new BackgroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                wordToSpan.setSpan(new BackgroundColorSpan(itemList.get(position).getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            txtTitle.setText(wordToSpan);
        }else{
            txtTitle.setText(title);
        }
        txtSubTitle.setText(itemList.get(position).getSub_title());

        // Only these icon strings get transport drawables; any other value falls back to the route
        // drawable.
        switch(itemList.get(position).getIcon()) {
            case "SUBWAY":
            case "TRAM":
                imgFlag.setImageResource(R.drawable.transport_on_map_train);
                break;
            case "BUS":
                imgFlag.setImageResource(R.drawable.transport_on_map_bus);
                break;
            case "WALKING":
                imgFlag.setImageResource(R.drawable.transport_on_map_walk);
                break;
            default:
                imgFlag.setImageResource(R.drawable.journey_planner_direction_route);
                break;
        }

        // The page is added to the container, and the same view is returned as the pager's key
        // object.
        container.addView(itemView,0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on the inflated page's root being a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }
}
