package app.animation2;

import android.animation.Animator;

/**
 * An animator listener whose callbacks do nothing; a subclass overrides only those it needs.
 */
public abstract class AnimatorListenerBase implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
