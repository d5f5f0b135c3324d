/*
 * Static helpers that each build one ObjectAnimator on a view (horizontal translation, Y position
 * or alpha), set its duration, attach the caller's listener and start it at once. Nothing is
 * stored, so each call runs independently of the others.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class ViewAnimator {

    public static void animateTranslationX(View targetView, int startX, int endX, long duration, Animator.AnimatorListener listener) {
        // The int start and end values widen to float for ofFloat, and the typed
        // View.TRANSLATION_X property sets the view's translationX directly.
        Animator animator = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, startX, endX);
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.start();

    }

    public static void animateY(View targetView, float startY, float endY, long duration, TimeInterpolator interpolator, AnimatorListenerBase listener) {
        // The "Y" property is given by name, so ObjectAnimator resolves it to the view's Y setter
        // at run time rather than through a typed Property.
        Animator animator = ObjectAnimator.ofFloat(targetView, "Y", startY, endY);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(listener);
        animator.start();
    }

    public static void animateAlpha(View view, float startAlpha, float endAlpha, long duration, AnimatorListenerBase listener) {
        // setDuration returns the ObjectAnimator itself, so it can be chained straight onto
        // ofFloat.
        Animator animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha).setDuration(duration);
        animator.addListener(listener);
        animator.start();
    }
}
