package eightbitlab.com.blurview;

/**
 * Scales a view's size down by a factor for the blur bitmap: d gives the bitmap's size and the
 * factor that maps it back onto the view; b tells a size too small to give any bitmap.
 */
final class e_2 {
    private final float scaleFactor;

    e_2(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    boolean b(int width, int height) {
        return (int) Math.ceil(width / scaleFactor) == 0 || (int) Math.ceil(height / scaleFactor) == 0;
    }

    a_2 d(int width, int height) {
        int scaledWidth = (int) Math.ceil(width / scaleFactor);
        int scaledHeight = (int) Math.ceil(height / scaleFactor);
        return new a_2(scaledWidth, scaledHeight, (float) width / scaledWidth);
    }

    /** A scaled size: a wide, b high, c the factor back to the view's size. */
    static final class a_2 {
        final int a;
        final int b;
        final float c;

        a_2(int width, int height, float scale) {
            this.a = width;
            this.b = height;
            this.c = scale;
        }
    }
}
