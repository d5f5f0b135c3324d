package animator;

import android.animation.Animator;

import app.animation2.AnimatorListenerBase;

/**
 * An animator listener that acts when the animation starts; its other callbacks do nothing.
 */
public abstract class AnimatorStartListener extends AnimatorListenerBase {
    @Override
    public abstract void onAnimationStart(Animator animation);
}
