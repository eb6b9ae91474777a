package com.github.romychab.slidetounlock.renderers;

import android.view.View;

/**
 * Stand-in for the slide-to-unlock library's renderer (com.github.romychab.slidetounlock), which
 * no registry serves: it shows the handle of a SlideLayout by moving it along the track.
 */
public class TranslateRenderer {

    /** Places the handle the given distance from its start. */
    public void render(View handle, float distance) {
        handle.setTranslationX(distance);
    }
}
