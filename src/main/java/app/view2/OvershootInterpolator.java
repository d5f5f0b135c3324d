package app.view2;

import android.view.animation.Interpolator;

/**
 * Exponential easing curve: a linear/exponential start, then an exponential
 * approach to 1, normalized so that the curve ends at 1.
 */
public class OvershootInterpolator implements Interpolator {
    private static float overshootCurve(float x) {
        float w0 = 1f;
        float s = 8f;
        x *= s;
        // Below w0 the curve is x - (1 - e^-x). At x = 1 this gives e^-1 ≈ 0.3679, the constant in
        // the other branch, so the two pieces meet.
        if (x < w0) {
            return x - (1f - (float) Math.exp(-x));
        } else {
            float start = 1f - (float) Math.exp(w0 - x);
            return 0.36787945f + (1f - 0.36787945f) * start;
        }
    }

    private static final float offset = 1f;
    /**
     * At v = 1, x = 8 and the curve ≈ 0.3679 + 0.6321 × (1 - e^-7) ≈ 0.99942. So scale ≈ 1.00058,
     * and offset2 is 0 up to float rounding.
     */
    private static final float scale = 1f / overshootCurve(1f);
    private static final float offset2 = offset - scale * overshootCurve(1f);
    @Override
    public float getInterpolation(float v) {
        float val = scale * overshootCurve(v);
        // offset2 is added only to positive values, so an input of 0 still maps to 0.
        if (val > 0) {
            return val + offset2;
        }
        return val;
    }

}
