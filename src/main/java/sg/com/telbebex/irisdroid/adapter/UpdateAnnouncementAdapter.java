/*
 * Fills rows of announcements with a whitespace-normalised description, a post date, and an arrow
 * icon that is shown only when the announcement has a URL. getView, getCount and setItemList all
 * work on the itemList field, so a list set with setItemList is what the next redraw shows.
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
import sg.com.telbebex.irisdroid.data.model.iris.Announcement;

public class UpdateAnnouncementAdapter extends ArrayAdapter<Announcement> {
    private List<Announcement> itemList;
    private LayoutInflater inflater;

    public UpdateAnnouncementAdapter(Context context, int resource, List<Announcement> itemList) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("ConstantConditions")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.update_announcement_item, parent, false);
        }

        //Get the model
        Announcement announcement = itemList.get(position);
        //Set the description
        TextView description = (TextView) convertView.findViewById(R.id.update_announcement_item_description);
        // Trims both ends and collapses every run of whitespace, newlines included, to one space.
        // Example: "  Delay on\n\n  line " becomes "Delay on line".
        description.setText(announcement.getDescription()
                .trim().replaceAll("\\s+", " "));

        //Set the post date
        TextView postDate = (TextView) convertView.findViewById(R.id.update_announcement_item_postdate);
        postDate.setText(announcement.getPostDate());

        //If the url is blank then hide the arrow icon
        ImageView arrowIcon = (ImageView) convertView.findViewById(R.id.update_announcement_item_arrowicon);
        // An empty URL hides the icon with INVISIBLE rather than GONE, which keeps the icon's
        // space in the row layout. The URL must be non-null for this test.
        if (announcement.getUrl().isEmpty()) {
            arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public int getCount() {
        return itemList.size();
    }

    public List<Announcement> getItemList() { return itemList; }

    /**
     * Does not notify the list view; the new list appears when the adapter is next told to redraw.
     */
    public void setItemList(List<Announcement> itemList) {
        this.itemList = itemList;
    }
}
