package com.github.romychab.slidetounlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.romychab.slidetounlock.renderers.TranslateRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the slide-to-unlock library's layout (com.github.romychab.slidetounlock), which no
 * registry serves; written from the calls of the app's two preview screens. A handle is dragged
 * from the left of the track to its right. Listeners hear when the drag starts, each move as a
 * progress from 0 to 1, and the release: a release at COMPLETE or beyond counts as done, keeps
 * the handle at the end and ignores touches until reset(); any other release puts it back.
 */
public class SlideLayout extends FrameLayout {

    private static final float COMPLETE = 0.9f;

    private final List<ISlideChangeListener> listeners = new ArrayList<>();
    private TranslateRenderer renderer = new TranslateRenderer();
    private View handle;
    private float progress;
    private boolean sliding;
    private boolean done;
    private float downX;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The child that the user drags. */
    protected void setHandle(View handle) {
        this.handle = handle;
    }

    public void setRenderer(TranslateRenderer renderer) {
        this.renderer = renderer;
    }

    public void addSlideChangeListener(ISlideChangeListener listener) {
        listeners.add(listener);
    }

    /** Puts the handle back at the start and lets it be slid again. */
    public void reset() {
        sliding = false;
        done = false;
        moveTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (done || handle == null || !onHandle(event.getX(), event.getY())) {
                    return false;
                }
                sliding = true;
                downX = event.getX() - progress * range();
                for (ISlideChangeListener listener : listeners) {
                    listener.onSlideStart(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliding) {
                    int range = range();
                    moveTo(range > 0 ? Math.max(0, Math.min(1, (event.getX() - downX) / range)) : 0);
                    for (ISlideChangeListener listener : listeners) {
                        listener.onSlideChanged(this, progress);
                    }
                }
                return sliding;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                done = event.getAction() == MotionEvent.ACTION_UP && progress >= COMPLETE;
                moveTo(done ? 1 : 0);
                for (ISlideChangeListener listener : listeners) {
                    listener.onSlideFinished(this, done);
                }
                return true;
        }
        return false;
    }

    private boolean onHandle(float x, float y) {
        float left = handle.getLeft() + handle.getTranslationX();
        return x >= left && x <= left + handle.getWidth() && y >= handle.getTop() && y <= handle.getBottom();
    }

    // How far the handle can travel: the track's inner width less the handle's.
    private int range() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - handle.getWidth();
    }

    private void moveTo(float progress) {
        this.progress = progress;
        if (handle != null) {
            renderer.render(handle, progress * Math.max(0, range()));
        }
    }
}
