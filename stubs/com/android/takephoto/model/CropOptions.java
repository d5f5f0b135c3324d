// Stand-in for the TakePhoto library (not served; the app's copy is shrunk to short names): crop settings.
package com.android.takephoto.model;

/**
 * How a picked picture is cut: its aspect and the size it is saved at.
 */
public class CropOptions {
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    /** Whether the cut is square (1:1). */
    public boolean aspectSquare() {
        return aspectX > 0 && aspectX == aspectY;
    }

    /** The builder: b aspect x, c aspect y, d output width, e output height, a builds. */
    public static class a_2 {
        private final CropOptions options = new CropOptions();

        public a_2 b(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public a_2 c(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public a_2 d(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public a_2 e(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions a() {
            return options;
        }
    }
}
