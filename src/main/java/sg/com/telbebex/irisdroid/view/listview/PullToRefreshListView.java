package sg.com.telbebex.irisdroid.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import sg.com.telbebex.irisdroid.R;

/**
 * ListView with a header row that refreshes the list: pulling the list down from its top past the
 * refresh distance and letting go calls the OnRefreshListener, and the header shows a progress
 * bar until onRefreshComplete. Item click positions are those of the adapter, not counting the
 * header.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * States run IDLE, then PULL_TO_REFRESH below the refresh distance, then RELEASE_TO_REFRESH at
     * or past it, then REFRESHING until onRefreshComplete. Only IDLE hides the header.
     */
    private static final int IDLE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    // The header moves by half the finger's travel, so the pull feels stiff.
    private static final float PULL_RESISTANCE = 2f;

    private OnRefreshListener onRefreshListener;
    private View header;
    private ProgressBar progressBar;
    private TextView text;
    private int state = IDLE;
    private boolean headerEnabled = true;
    private int refreshDistance;
    private int headerPaddingTop;
    /**
     * -1 means no pull is being tracked. A pull is tracked only from a point where the list was at
     * its top.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The header row holds its content in a frame, so the content can be hidden while the
        // row itself stays in the list.
        FrameLayout headerContainer = new FrameLayout(context);
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, headerContainer, false);
        headerContainer.addView(header);
        progressBar = header.findViewById(R.id.pull_to_refresh_progress);
        text = header.findViewById(R.id.pull_to_refresh_text);
        headerPaddingTop = header.getPaddingTop();
        refreshDistance = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_distance);
        // Added with no data and as not selectable, so the header is never clicked as a row.
        addHeaderView(headerContainer, null, false);
        setState(IDLE, 0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Shows the header as refreshing, for a refresh that the code starts itself. */
    public void setRefreshing() {
        setState(REFRESHING, 0);
    }

    /** Hides the header again once the refresh is done. */
    public void onRefreshComplete() {
        setState(IDLE, 0);
    }

    /** Hides the header and turns pulling off. */
    public void hideHeaderView() {
        headerEnabled = false;
        setState(IDLE, 0);
    }

    /** Turns pulling on again. */
    public void showHeaderView() {
        headerEnabled = true;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header, so a click at position 3 reaches the listener as 2. Clicks
            // on the header are dropped.
            int adapterPosition = position - getHeaderViewsCount();
            if (adapterPosition >= 0) {
                listener.onItemClick(parent, view, adapterPosition, id);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While refreshing or disabled, touches go straight to the list, so a second pull cannot
        // start another refresh.
        if (!headerEnabled || state == REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began mid-list starts tracking once the list reaches its top,
                // measured from that point.
                if (downY < 0 && isAtTop()) {
                    downY = event.getY();
                }
                if (downY >= 0) {
                    // A finger 300 px below downY gives a pull of 150 px.
                    int pull = (int) ((event.getY() - downY) / PULL_RESISTANCE);
                    if (pull > 0) {
                        setState(pull >= refreshDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pull);
                        // Consumed, so the list does not scroll while the header is being pulled.
                        return true;
                    }
                    // Dragging back above the start point hides the header, but tracking goes on
                    // from the same downY.
                    setState(IDLE, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Only an UP at or past the refresh distance starts a refresh.
                if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
                    // The state is set before the listener runs. A listener that calls
                    // onRefreshComplete at once therefore leaves the header hidden.
                    setState(REFRESHING, 0);
                    cancelListTouch(event);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                    return true;
                }
                if (state == PULL_TO_REFRESH) {
                    setState(IDLE, 0);
                    cancelListTouch(event);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    // A pull is no tap: the list gets a cancel in place of the release, so it clicks no row.
    private void cancelListTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private boolean isAtTop() {
        // Row 0 must be shown and not scrolled above the top padding. An empty list counts as at
        // its top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    // The pulled distance is shown as space above the header's content.
    private void setState(int state, int pull) {
        this.state = state;
        header.setVisibility(state == IDLE ? View.GONE : View.VISIBLE);
        // Starts from the saved top padding, not the current one, so successive pulls do not add
        // up.
        header.setPadding(header.getPaddingLeft(), headerPaddingTop + pull, header.getPaddingRight(), header.getPaddingBottom());
        progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == RELEASE_TO_REFRESH) {
            text.setText(R.string.pull_to_refresh_release_label);
        } else if (state == REFRESHING) {
            text.setText(R.string.pull_to_refresh_refreshing_label);
        } else {
            text.setText(R.string.pull_to_refresh_pull_label);
        }
    }
}
