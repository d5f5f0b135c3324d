package eightbitlab.com.blurview;

/**
 * Scales a view's size down by a factor for the blur bitmap: scale gives the bitmap's size and the
 * factor that maps it back onto the view; isZeroSized tells a size too small to give any bitmap.
 */
final class SizeScaler {
    private final float scaleFactor;

    SizeScaler(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    boolean isZeroSized(int width, int height) {
        return (int) Math.ceil(width / scaleFactor) == 0 || (int) Math.ceil(height / scaleFactor) == 0;
    }

    Size scale(int width, int height) {
        int scaledWidth = (int) Math.ceil(width / scaleFactor);
        int scaledHeight = (int) Math.ceil(height / scaleFactor);
        return new Size(scaledWidth, scaledHeight, (float) width / scaledWidth);
    }

    /** A scaled size: its width, its height and the factor back to the view's size. */
    static final class Size {
        final int width;
        final int height;
        final float scaleFactor;

        Size(int width, int height, float scale) {
            this.width = width;
            this.height = height;
            this.scaleFactor = scale;
        }
    }
}
