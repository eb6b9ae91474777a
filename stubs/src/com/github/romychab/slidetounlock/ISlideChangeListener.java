package com.github.romychab.slidetounlock;

/**
 * Stand-in for the slide-to-unlock library's listener (com.github.romychab.slidetounlock), which
 * no registry serves: what a SlideLayout reports while its handle is slid.
 */
public interface ISlideChangeListener {

    /** The user has taken hold of the handle. */
    void onSlideStart(SlideLayout slideLayout);

    /** The handle has moved; progress runs from 0 (start) to 1 (end). */
    void onSlideChanged(SlideLayout slideLayout, float progress);

    /** The handle was let go; success is true when it reached the end. */
    void onSlideFinished(SlideLayout slideLayout, boolean success);
}
