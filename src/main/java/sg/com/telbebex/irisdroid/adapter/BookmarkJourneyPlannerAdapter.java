/*
 * Shows saved journey bookmarks as rows with a route name, start and end stops, and a hidden edit
 * panel holding edit and delete buttons. Each bind attaches three OnFlingGestureListener
 * instances, one on the row and one on each button. A right-to-left swipe reveals the panel, a
 * left-to-right swipe hides it, and taps reach OnBookmarkJourneyPlannerClickListener as a
 * bookmark, edit or delete click. The panel's shown state is stored on its BookmarkJourneyPlanner
 * item, and getView copies it back onto the row each time it binds one.
 */
package sg.com.telbebex.irisdroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import sg.com.telbebex.irisdroid.R;
import sg.com.telbebex.irisdroid.data.provider.BookmarkJourneyPlanner;
import sg.com.telbebex.irisdroid.listener.OnBookmarkJourneyPlannerClickListener;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

public class BookmarkJourneyPlannerAdapter extends ArrayAdapter<BookmarkJourneyPlanner> {

    /**
     * Backs getCount and the touch handlers, which index it by the row's tag. setItemList swaps it
     * without notifying, so a replacement list must have an entry for every position still on
     * screen.
     */
    private List<BookmarkJourneyPlanner> itemList;
    private OnBookmarkJourneyPlannerClickListener bookmarkClickHandler;
    private LayoutInflater inflater;
    private Context context;

    public BookmarkJourneyPlannerAdapter(Context context, int resource, List<BookmarkJourneyPlanner> itemList,
            OnBookmarkJourneyPlannerClickListener bookmarkClickHandler) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bookmarkClickHandler = bookmarkClickHandler;
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = (convertView == null) ?
                inflater.inflate(R.layout.bookmark_journeyp_item, parent, false) : convertView;

        final BookmarkJourneyPlanner item = itemList.get(position);

        // Handlers read this tag when the gesture happens rather than capturing position now, so a
        // recycled row acts for whichever item it was last bound to.
        convertView.setTag(position);
        // A view holds one touch listener, so setting new listeners on each bind replaces those
        // from the row's previous binding.
        convertView.setOnTouchListener(new OnFlingGestureListener(context, convertView) {

            @Override
            public void onRightToLeft() {
                // The position tag and the panel both come from the listener's getView(), and both
                // must be present for the swipe to act.
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    // The visibility check turns a repeated swipe in the same direction into a
                    // no-op, so the slide animation does not replay.
                    if (editLayout.getVisibility() == View.INVISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                        editLayout.setVisibility(View.VISIBLE);
                        editLayout.setAnimation(slide);
                        // Recording the state on the item lets getView restore it when this row is
                        // recycled or rebound.
                        itemList.get(position).setEditLayoutVisible(true);
                    }
                }
            }

            @Override
            public void onLeftToRight() {
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_right);
                        editLayout.setVisibility(View.INVISIBLE);
                        editLayout.setAnimation(slide);
                        itemList.get(position).setEditLayoutVisible(false);
                    }
                }
            }

            @Override
            public void onClick() {
                final View view = getView();
                // Highlights the row at once and handles the click 100 ms later through a Handler
                // on the current thread's looper, so the highlight shows before onBookmarkClick
                // runs.
                view.setBackgroundColor(context.getResources().getColor(R.color.listview_selected_background));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        // The position is reread after the delay, so the click goes to the item
                        // the row is bound to when the timer fires.
                        Integer position = (Integer) getView().getTag();
                        if (position != null) {
                            BookmarkJourneyPlanner bookmark = itemList.get(position);
                            bookmarkClickHandler.onBookmarkClick(bookmark);
                        }
                    }
                }, 100);
            }

            // Vertical flings do nothing on the row or its buttons.
            @Override
            public void onTopToBottom() {

            }

            @Override
            public void onBottomToTop() {

            }
        });

        LinearLayout editLayout = (LinearLayout) convertView.findViewById(R.id.layout_bookmark_journeyp_edit);
        // Reapplies the stored panel state because a recycled row may still show the panel from
        // another item.
        if (item.getEditLayoutVisible()) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.INVISIBLE);
        }

        Button editButton = (Button) convertView.findViewById(R.id.bookmark_journeyp_edit_button);
        // The edit button repeats the row's swipe handling, so a swipe that starts on it still
        // opens or closes the panel; a tap on it is reported as an edit click for the tagged item.
        editButton.setOnTouchListener(new OnFlingGestureListener(context, convertView) {

            @Override
            public void onRightToLeft() {
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    if (editLayout.getVisibility() == View.INVISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                        editLayout.setVisibility(View.VISIBLE);
                        editLayout.setAnimation(slide);
                        itemList.get(position).setEditLayoutVisible(true);
                    }
                }
            }

            @Override
            public void onLeftToRight() {
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_right);
                        editLayout.setVisibility(View.INVISIBLE);
                        editLayout.setAnimation(slide);
                        itemList.get(position).setEditLayoutVisible(false);
                    }
                }            }

            @Override
            public void onClick() {
                Integer position = (Integer) getView().getTag();
                if (position != null) {
                    BookmarkJourneyPlanner bookmark = itemList.get(position);
                    bookmarkClickHandler.onBookmarkEditClick(bookmark);
                }
            }

            @Override
            public void onTopToBottom() {

            }

            @Override
            public void onBottomToTop() {

            }
        });


        Button deleteButton = (Button) convertView.findViewById(R.id.bookmark_journeyp_delete_button);
        // The delete button also repeats the swipe handling, and a tap on it passes only the
        // item's id, not the bookmark, to onBookmarkDeleteClick.
        deleteButton.setOnTouchListener(new OnFlingGestureListener(context, convertView) {

            @Override
            public void onRightToLeft() {
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    if (editLayout.getVisibility() == View.INVISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                        editLayout.setVisibility(View.VISIBLE);
                        editLayout.setAnimation(slide);
                        itemList.get(position).setEditLayoutVisible(true);
                    }
                }            }

            @Override
            public void onLeftToRight() {
                Integer position = (Integer) getView().getTag();
                LinearLayout editLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_journeyp_edit);
                if (position != null && editLayout != null) {
                    if (editLayout.getVisibility() == View.VISIBLE) {
                        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_right);
                        editLayout.setVisibility(View.INVISIBLE);
                        editLayout.setAnimation(slide);
                        itemList.get(position).setEditLayoutVisible(false);
                    }
                }
            }

            @Override
            public void onClick() {
                Integer position = (Integer) getView().getTag();
                if (position != null) {
                    int id = itemList.get(position).getId();
                    bookmarkClickHandler.onBookmarkDeleteClick(id);
                }
            }

            @Override
            public void onTopToBottom() {

            }

            @Override
            public void onBottomToTop() {

            }
        });

        TextView textViewRoute = (TextView) convertView.findViewById(R.id.bookmark_journeyp_route_name_value);
        textViewRoute.setText(item.getRouteName());

        TextView textViewStart = (TextView) convertView.findViewById(R.id.bookmark_journeyp_start_value);
        // Start and end lines join the stop description and the road with ", "; for example, "Opp
        // Blk 123" and "Ang Mo Kio Ave 3" give "Opp Blk 123, Ang Mo Kio Ave 3".
        textViewStart.setText(item.getStartStopDescription() + ", " + item.getStartStopRoad());

        TextView textViewEnd = (TextView) convertView.findViewById(R.id.bookmark_journeyp_end_value);
        textViewEnd.setText(item.getEndStopDescription() + ", " + item.getEndStopRoad());

        return convertView;
    }

    public List<BookmarkJourneyPlanner> getItemList() {
        return itemList;
    }

    /**
     * Replaces only this field, which getCount, getView and the touch handlers read, so
     * notifyDataSetChanged is needed afterwards for a redraw.
     */
    public void setItemList(List<BookmarkJourneyPlanner> itemList) {
        this.itemList = itemList;
    }
}
