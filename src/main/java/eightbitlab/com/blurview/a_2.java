package eightbitlab.com.blurview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blur.BlurAlgorithm;
import blur.BlurCanvas;
import blur.BlurConfigurer;

/**
 * Draws rootView into a downscaled bitmap, blurs it, and paints it scaled back up onto the canvas
 * given to draw.
 */
final class a_2 implements b_2 {
    private final int[] h;
    private final int[] i;

    private float a;
    private final ViewGroup g;
    final View e;
    private int f;

    private BlurAlgorithm b;
    private BlurCanvas c;

    private boolean m;
    private boolean p;

    @Nullable
    private Drawable o;

    private Bitmap d;

    private final Paint q;

    private boolean n;
    private float k;

    private final e_2 j;

    private final ViewTreeObserver.OnPreDrawListener l = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            l();
            return true;
        }
    };

    a_2(@NonNull View blurTarget, @NonNull ViewGroup rootView, @ColorInt int overlayColor) {
        this.a = 16f;
        this.h = new int[2];
        this.i = new int[2];
        this.k = 1f;
        this.j = new e_2(8f);
        this.m = true;
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the bitmap when draw scales it up.
        this.q = new Paint(2);
        this.n = false;
        this.g = rootView;
        this.e = blurTarget;
        this.f = overlayColor;
        b = new c_2();
        j(blurTarget.getMeasuredWidth(), blurTarget.getMeasuredHeight());
    }

    private void h(int width, int height) {
        e_2.a_2 size = j.d(width, height);
        k = size.c;
        d = Bitmap.createBitmap(size.a, size.b, b.getSupportedBitmapConfig());
    }

    /**
     * blur may return a different bitmap. When the algorithm cannot write into its input, c is
     * repointed so the next capture lands in the bitmap that gets drawn.
     */
    private void i() {
        d = b.blur(d, a);
        if (!b.canModifyBitmap()) {
            c.setBitmap(d);
        }
    }

    /**
     * Maps root coordinates onto the small bitmap. With root at (0,100), view at (20,300) and k =
     * 8, this gives translate(-2.5, -25) and then scale(1/8), so the view's corner lands at (0,0).
     */
    private void k() {
        g.getLocationOnScreen(h);
        e.getLocationOnScreen(i);
        int[] viewLocation = i;
        int viewX = viewLocation[0];
        int[] rootLocation = h;
        int offsetX = viewX - rootLocation[0];
        int offsetY = viewLocation[1] - rootLocation[1];
        float scale = k;
        c.translate(-offsetX / scale, (-offsetY) / scale);
        Canvas canvas = c;
        float scale2 = k;
        canvas.scale(1f / scale2, 1f / scale2);
    }

    @Override
    public void a() {
        this.j(e.getMeasuredWidth(), e.getMeasuredHeight());
    }

    @Override
    public BlurConfigurer setBlurRadius(float blurRadius) {
        this.a = blurRadius;
        return this;
    }

    @Override
    public BlurConfigurer setOverlayColor(int color) {
        if (f != color) {
            f = color;
            e.invalidate();
        }
        return this;
    }

    @Override
    public BlurConfigurer setBlurStrategy(BlurAlgorithm blurAlgorithm) {
        this.b = blurAlgorithm;
        return this;
    }

    @Override
    public void destroy() {
        // Clearing n turns later draw and l calls into no-ops.
        setBlurAutoUpdate(false);
        b.destroy();
        n = false;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (m && n) {
            // If e is reached while the root is drawn into c, returning false keeps it from
            // painting the blur into its own capture.
            if (canvas instanceof BlurCanvas) {
                return false;
            }
            l();
            canvas.save();
            float scale = k;
            canvas.scale(scale, scale);
            canvas.drawBitmap(d, 0f, 0f, this.q);
            canvas.restore();
            int color = f;
            // Color 0 is fully transparent, so drawing it is skipped.
            if (color != 0) {
                canvas.drawColor(color);
            }
        }
        return true;
    }

    @Override
    public BlurConfigurer setBlurAutoUpdate(boolean autoUpdate) {
        // Removing first keeps the listener from being registered twice.
        e.getViewTreeObserver().removeOnPreDrawListener(l);
        if (autoUpdate) {
            e.getViewTreeObserver().addOnPreDrawListener(l);
        }
        return this;
    }

    @Override
    public BlurConfigurer setOverlayDrawable(@Nullable Drawable drawable) {
        o = drawable;
        return this;
    }

    @Override
    public BlurConfigurer setUseRootView(boolean boolValue) {
        p = boolValue;
        return this;
    }

    void j(int width, int height) {
        // When j.b reports true for this size, the target stops drawing and no bitmap or canvas is
        // made.
        if (j.b(width, height)) {
            e.setWillNotDraw(true);
            return;
        }
        e.setWillNotDraw(false);
        h(width, height);
        c = new BlurCanvas(d);
        n = true;
        if (p) {
            k();
        }
    }

    void l() {
        if (m && n) {
            Drawable drawable = this.o;
            // With no drawable, the previous frame is erased to transparent. With one, the
            // drawable is painted first and the root is drawn over it.
            if (drawable == null) {
                d.eraseColor(Color.TRANSPARENT);
            } else {
                drawable.draw(c);
            }
            // With p set, the transform from j() stays on c. Otherwise it is applied and undone
            // around each capture so it does not build up.
            if (p) {
                g.draw(c);
            } else {
                c.save();
                k();
                g.draw(c);
                c.restore();
            }
            i();
        }
    }
}
