package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding menu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which
 * no registry serves; written from the calls of MenuDrawerActivity, with only the members it uses.
 * Attached to an activity, it takes the activity's content into a frame that slides right to
 * uncover a menu panel behind it on the left. The panel is as wide as the screen less the behind
 * offset, fades in by the fade degree and casts a shadow of the shadow width. toggle() shows or
 * hides it; when sliding is enabled, a drag from the left margin opens it, and a touch on the
 * uncovered content closes it.
 */
public class SlidingMenu extends FrameLayout {

    /** The menu lies to the left of the content (the only mode this stand-in has). */
    public static final int LEFT = 0;
    /** A drag opens the menu only when it starts in the content's left margin. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** attachToActivity moves the activity's content view, not its whole window. */
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_MS = 250;
    private static final int MARGIN_DP = 48;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    /**
     * This stub always draws its own gradient shadow; the library draws none until a shadow
     * drawable is set.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x00000000, 0x66000000});
    private final int touchSlop;
    private final int marginWidth;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private int menuWidth;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private boolean dragging;
    private float downX;

    public SlidingMenu(Activity activity) {
        super(activity);
        menuFrame = new FrameLayout(activity);
        contentFrame = new FrameLayout(activity);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        marginWidth = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        // Any mode is stored, yet the menu always opens from the left; the library puts it on the
        // right for RIGHT.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        // Only TOUCHMODE_MARGIN lets a drag open the menu here; the library's TOUCHMODE_FULLSCREEN
        // opens it by a drag from anywhere.
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    /** Moves the activity's content view into this menu's content frame and puts this in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and the content view is always moved; the library moves the whole
        // window decor under SLIDING_WINDOW.
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            contentFrame.addView(content);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu panel from a layout, with the activity's inflater so that its fragments load. */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        menuShowing = true;
        slideContentTo(menuWidth);
    }

    private void showContent() {
        menuShowing = false;
        slideContentTo(0);
    }

    private void slideContentTo(float x) {
        menuFrame.setVisibility(View.VISIBLE);
        contentFrame.animate().cancel();
        contentFrame.animate().translationX(x).setDuration(ANIMATION_MS)
                .setUpdateListener(animation -> onContentMoved())
                .withEndAction(this::onContentMoved)
                .start();
    }

    // The menu fades in as the content uncovers it, and is hidden once the content covers it.
    private void onContentMoved() {
        float open = menuWidth > 0 ? contentFrame.getTranslationX() / menuWidth : (menuShowing ? 1 : 0);
        menuFrame.setAlpha(1 - fadeDegree * (1 - open));
        if (!dragging && !menuShowing && contentFrame.getTranslationX() <= 0) {
            menuFrame.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        menuFrame.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentFrame.animate().cancel();
        contentFrame.setTranslationX(menuShowing ? menuWidth : 0);
        onContentMoved();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int contentLeft = (int) contentFrame.getTranslationX();
        if (contentLeft > 0 && shadowWidth > 0) {
            shadow.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                // A touch on the uncovered content closes the menu.
                if (menuShowing && x >= contentFrame.getTranslationX()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(x);
        }
        return false;
    }

    // A drag starts once a touch that began in the left margin has moved right past the slop.
    private boolean startDrag(float x) {
        if (!dragging && slidingEnabled && !menuShowing && mode == LEFT && touchModeAbove == TOUCHMODE_MARGIN
                && downX <= marginWidth && x - downX > touchSlop) {
            dragging = true;
            menuFrame.setVisibility(View.VISIBLE);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return menuShowing || (slidingEnabled && x <= marginWidth);
            case MotionEvent.ACTION_MOVE:
                if (startDrag(x)) {
                    contentFrame.setTranslationX(Math.max(0, Math.min(menuWidth, x - downX)));
                    onContentMoved();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A drag over half the menu's width opens it; a shorter one falls back.
                    dragging = false;
                    if (contentFrame.getTranslationX() > menuWidth / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing) {
                    showContent();
                }
                return true;
        }
        return false;
    }
}
