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
final class BlockingBlurController implements BlurController {
    private final int[] rootLocation;
    private final int[] blurViewLocation;

    private float blurRadius;
    private final ViewGroup rootView;
    final View blurView;
    private int overlayColor;

    private BlurAlgorithm blurAlgorithm;
    private BlurCanvas internalCanvas;

    private boolean blurEnabled;
    private boolean hasFixedTransformationMatrix;

    @Nullable
    private Drawable frameClearDrawable;

    private Bitmap internalBitmap;

    private final Paint paint;

    private boolean initialized;
    private float scaleFactor;

    private final SizeScaler sizeScaler;

    private final ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateBlur();
            return true;
        }
    };

    BlockingBlurController(@NonNull View blurTarget, @NonNull ViewGroup rootView, @ColorInt int overlayColor) {
        this.blurRadius = 16f;
        this.rootLocation = new int[2];
        this.blurViewLocation = new int[2];
        this.scaleFactor = 1f;
        this.sizeScaler = new SizeScaler(8f);
        this.blurEnabled = true;
        // FILTER_BITMAP_FLAG smooths the bitmap when draw scales it up.
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.initialized = false;
        this.rootView = rootView;
        this.blurView = blurTarget;
        this.overlayColor = overlayColor;
        blurAlgorithm = new NoOpBlurAlgorithm();
        init(blurTarget.getMeasuredWidth(), blurTarget.getMeasuredHeight());
    }

    private void allocateBitmap(int width, int height) {
        SizeScaler.Size size = sizeScaler.scale(width, height);
        scaleFactor = size.scaleFactor;
        internalBitmap = Bitmap.createBitmap(size.width, size.height, blurAlgorithm.getSupportedBitmapConfig());
    }

    /**
     * blur may return a different bitmap. When the algorithm cannot write into its input,
     * internalCanvas is repointed so the next capture lands in the bitmap that gets drawn.
     */
    private void blurAndSave() {
        internalBitmap = blurAlgorithm.blur(internalBitmap, blurRadius);
        if (!blurAlgorithm.canModifyBitmap()) {
            internalCanvas.setBitmap(internalBitmap);
        }
    }

    /**
     * Maps root coordinates onto the small bitmap. With root at (0,100), view at (20,300) and
     * scaleFactor = 8, this gives translate(-2.5, -25) and then scale(1/8), so the view's corner
     * lands at (0,0).
     */
    private void setupInternalCanvasMatrix() {
        rootView.getLocationOnScreen(rootLocation);
        blurView.getLocationOnScreen(blurViewLocation);
        int offsetX = blurViewLocation[0] - rootLocation[0];
        int offsetY = blurViewLocation[1] - rootLocation[1];
        internalCanvas.translate(-offsetX / scaleFactor, (-offsetY) / scaleFactor);
        internalCanvas.scale(1f / scaleFactor, 1f / scaleFactor);
    }

    @Override
    public void updateBlurViewSize() {
        this.init(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    @Override
    public BlurConfigurer setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    @Override
    public BlurConfigurer setOverlayColor(int color) {
        if (overlayColor != color) {
            overlayColor = color;
            blurView.invalidate();
        }
        return this;
    }

    @Override
    public BlurConfigurer setBlurStrategy(BlurAlgorithm blurAlgorithm) {
        this.blurAlgorithm = blurAlgorithm;
        return this;
    }

    @Override
    public void destroy() {
        // Clearing initialized turns later draw and updateBlur calls into no-ops.
        setBlurAutoUpdate(false);
        blurAlgorithm.destroy();
        initialized = false;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (blurEnabled && initialized) {
            // If blurView is reached while the root is drawn into internalCanvas, returning false
            // keeps it from painting the blur into its own capture.
            if (canvas instanceof BlurCanvas) {
                return false;
            }
            updateBlur();
            canvas.save();
            canvas.scale(scaleFactor, scaleFactor);
            canvas.drawBitmap(internalBitmap, 0f, 0f, this.paint);
            canvas.restore();
            // A transparent overlay is skipped.
            if (overlayColor != Color.TRANSPARENT) {
                canvas.drawColor(overlayColor);
            }
        }
        return true;
    }

    @Override
    public BlurConfigurer setBlurAutoUpdate(boolean autoUpdate) {
        // Removing first keeps the listener from being registered twice.
        blurView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
        if (autoUpdate) {
            blurView.getViewTreeObserver().addOnPreDrawListener(drawListener);
        }
        return this;
    }

    @Override
    public BlurConfigurer setOverlayDrawable(@Nullable Drawable drawable) {
        frameClearDrawable = drawable;
        return this;
    }

    @Override
    public BlurConfigurer setUseRootView(boolean boolValue) {
        hasFixedTransformationMatrix = boolValue;
        return this;
    }

    void init(int width, int height) {
        // When sizeScaler finds this size zero-sized, the target stops drawing and no bitmap or
        // canvas is made.
        if (sizeScaler.isZeroSized(width, height)) {
            blurView.setWillNotDraw(true);
            return;
        }
        blurView.setWillNotDraw(false);
        allocateBitmap(width, height);
        internalCanvas = new BlurCanvas(internalBitmap);
        initialized = true;
        if (hasFixedTransformationMatrix) {
            setupInternalCanvasMatrix();
        }
    }

    void updateBlur() {
        if (blurEnabled && initialized) {
            Drawable drawable = this.frameClearDrawable;
            // With no drawable, the previous frame is erased to transparent. With one, the
            // drawable is painted first and the root is drawn over it.
            if (drawable == null) {
                internalBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                drawable.draw(internalCanvas);
            }
            // With hasFixedTransformationMatrix set, the transform from init() stays on
            // internalCanvas. Otherwise it is applied and undone around each capture so it does
            // not build up.
            if (hasFixedTransformationMatrix) {
                rootView.draw(internalCanvas);
            } else {
                internalCanvas.save();
                setupInternalCanvasMatrix();
                rootView.draw(internalCanvas);
                internalCanvas.restore();
            }
            blurAndSave();
        }
    }
}
