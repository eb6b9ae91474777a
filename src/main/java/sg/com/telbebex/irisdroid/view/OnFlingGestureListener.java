package sg.com.telbebex.irisdroid.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that turns the touches on a view into a tap or one of four swipes. The view given
 * to the constructor is the one the callbacks act on (through getView()); it may be a row holding
 * the view that receives the touches.
 */
public abstract class OnFlingGestureListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final View view;
    private final int minDistance;

    public OnFlingGestureListener(Context context, View view) {
        this.view = view;
        // GestureDetector reports a fling only above the system's minimum fling speed; a swipe
        // must also travel at least twice the touch slop.
        this.minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down keeps the rest of the gesture coming to this listener;
                // returning false would end the tap and fling reports.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires on the first up without waiting to rule out a double tap, so a tap is
                // reported at once.
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down was not seen; that is then no swipe. The direction
                // comes from the distance between the down and up points, not from the velocity.
                return e1 != null && onSwipe(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
    }

    /** The view the callbacks act on. */
    public View getView() {
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer is passed on, so events it does not handle stay unconsumed.
        return gestureDetector.onTouchEvent(event);
    }

    // The larger of the two movements decides whether the swipe is horizontal or vertical.
    private boolean onSwipe(float dx, float dy) {
        // A tie counts as horizontal. Screen y grows downward, so a negative dy is a swipe upward.
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < minDistance) {
                // Too short: reported as unhandled and no callback runs.
                return false;
            }
            if (dx < 0) {
                onRightToLeft();
            } else {
                onLeftToRight();
            }
        } else {
            if (Math.abs(dy) < minDistance) {
                return false;
            }
            if (dy < 0) {
                onBottomToTop();
            } else {
                onTopToBottom();
            }
        }
        return true;
    }

    public abstract void onRightToLeft();

    public abstract void onLeftToRight();

    public abstract void onBottomToTop();

    public abstract void onTopToBottom();

    public abstract void onClick();
}
