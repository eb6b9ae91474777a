/*
 * Renders each bookmarked stop as a list row showing "code - description" above its road, and
 * turns touches on the row into gestures through OnFlingGestureListener. A tap briefly highlights
 * the row, then after 100 ms clears the highlight and reports the bookmark to the
 * OnBookmarkStopClickListener. A right-to-left fling slides in a delete panel and a left-to-right
 * fling slides it out. Each row's panel state is stored on its BookmarkStopCompilation item, so
 * getView can restore it when a recycled view is rebound. The row's tag holds its list index, and
 * every gesture handler reads that tag back to find its item.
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
import sg.com.telbebex.irisdroid.data.model.BookmarkStopCompilation;
import sg.com.telbebex.irisdroid.data.provider.Bookmark;
import sg.com.telbebex.irisdroid.listener.OnBookmarkStopClickListener;
import sg.com.telbebex.irisdroid.view.OnFlingGestureListener;

public class BookmarkStopAdapter extends ArrayAdapter<BookmarkStopCompilation> {

    /**
     * The list that getCount, getView and every gesture handler read; setItemList replaces it.
     */
    private List<BookmarkStopCompilation> itemList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives both row taps (onBookmarkClick) and delete-button taps (onBookmarkDeleteClick).
     */
    private OnBookmarkStopClickListener bookmarkClickHandler;

    public BookmarkStopAdapter(Context context, int resource, List<BookmarkStopCompilation> itemList,
                               OnBookmarkStopClickListener bookmarkClickHandler) {
        super(context, resource, itemList);
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
        this.bookmarkClickHandler = bookmarkClickHandler;
        this.context = context;
    }

    /**
     * Only swaps the reference; nothing is notified here, so the list view shows the new items
     * once the adapter is told its data changed.
     */
    public void setItemList(List<BookmarkStopCompilation> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // A recycled view is reused as is, so every per-row setting below (tag, listeners, panel
        // visibility, texts) must be rewritten on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.bookmark_stop_item, viewGroup, false);
        }

        // The item is read by index here. The gesture handlers instead read the index from the
        // view's tag when the gesture happens, because a recycled view's tag is rewritten to
        // whichever position it currently shows.
        final BookmarkStopCompilation item = itemList.get(index);

        // Set the tag
        view.setTag(index);

        // Set on touch listener (fling gesture)
        view.setOnTouchListener(new OnFlingGestureListener(this.context, view) {
            @Override
            public void onClick() {
                // The selected colour is set first and the click is dispatched 100 ms later, so
                // the highlight is visible before the callback runs; the row is reset to
                // transparent before the callback.
                View view = this.getView();
                view.setBackgroundColor(context.getResources().getColor(R.color.listview_selected_background));
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                        Integer index = (Integer) getView().getTag();
                        // A view without an index tag produces no callback.
                        if (index != null) {
                            Bookmark bookmark = itemList.get(index).getBookmark();
                            bookmarkClickHandler.onBookmarkClick(bookmark);
                        }
                    }
                }, 100);

            }

            @Override
            public void onRightToLeft() {
                LinearLayout deleteLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_stop_delete);
                Integer index = (Integer) getView().getTag();

                // Acts only while the panel is hidden, so repeated flings do not replay the
                // animation. The item flag is also set so that the panel stays open when the row
                // is rebound after scrolling.
                if (index != null && deleteLayout != null && deleteLayout.getVisibility() == View.INVISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setAnimation(animation);
                    itemList.get(index).setDeleteLayoutVisible(true);
                }
            }

            @Override
            public void onLeftToRight() {
                LinearLayout deleteLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_stop_delete);
                Integer index = (Integer) getView().getTag();

                // Mirrors the right-to-left case and acts only while the panel is visible.
                // Clearing the item flag keeps the panel closed on a later rebind.
                if (index != null && deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setAnimation(animation);
                    itemList.get(index).setDeleteLayoutVisible(false);
                }
            }

            @Override
            public void onTopToBottom() { }

            @Override
            public void onBottomToTop() { }

        });

        LinearLayout deleteLayout = view.findViewById(R.id.layout_bookmark_stop_delete);

        // Restores the panel from the item rather than trusting the recycled view, which may still
        // carry the visibility of a row it showed earlier.
        if (item.getDeleteLayoutVisible()) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        else {
            deleteLayout.setVisibility(View.INVISIBLE);
        }

        Button deleteButton = view.findViewById(R.id.bookmark_stop_delete_button);
        // Built with the row view, like the row's own listener, so its handlers find the tag and
        // delete panel the same way. A fling that starts on the button still opens or closes the
        // panel.
        deleteButton.setOnTouchListener(new OnFlingGestureListener(this.context, view) {

            @Override
            public void onClick() {
                Integer index = (Integer) getView().getTag();
                // Only reports the deletion; this adapter does not remove the item from itemList.
                if (index != null) {
                    Bookmark bookmark = itemList.get(index).getBookmark();
                    bookmarkClickHandler.onBookmarkDeleteClick(bookmark);
                }
            }

            @Override
            public void onRightToLeft() {
                LinearLayout deleteLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_stop_delete);
                Integer index = (Integer) getView().getTag();

                if (index != null && deleteLayout != null && deleteLayout.getVisibility() == View.INVISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left);
                    deleteLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setAnimation(animation);
                    itemList.get(index).setDeleteLayoutVisible(true);
                }
            }

            @Override
            public void onLeftToRight() {
                LinearLayout deleteLayout = (LinearLayout) getView().findViewById(R.id.layout_bookmark_stop_delete);
                Integer index = (Integer) getView().getTag();

                if (index != null && deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setAnimation(animation);
                    itemList.get(index).setDeleteLayoutVisible(false);
                }
            }

            @Override
            public void onTopToBottom() { }

            @Override
            public void onBottomToTop() { }

        });

        TextView codeText = view.findViewById(R.id.bookmark_stop_item_label_code);
        // For example, code "12345" with description "Opp Stn" is shown as "12345 - Opp Stn".
        codeText.setText(item.getBookmark().getBusStopCode() + " - " + item.getBookmark().getBusStopDescription());

        TextView roadText = view.findViewById(R.id.bookmark_stop_item_label_road);
        roadText.setText(item.getBookmark().getBusStopRoad());

        return view;
    }
}
