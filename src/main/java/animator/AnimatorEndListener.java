package animator;

import android.animation.Animator;

import app.animation2.AnimatorListenerBase;

/**
 * An animator listener that acts when the animation ends; its other callbacks do nothing.
 */
public abstract class AnimatorEndListener extends AnimatorListenerBase {
    @Override
    public abstract void onAnimationEnd(Animator animation);
}
