package com.mm.android.blelockmodule.utils;

import android.view.View;

/** Moves a view up or down to a vertical offset (px) over the given milliseconds. */
public final class AnimationUtils {
    private AnimationUtils() {
    }

    public static void animateTo(View view, int translationY, long duration) {
        if (view != null) {
            view.animate().translationY(translationY).setDuration(duration).start();
        }
    }
}
