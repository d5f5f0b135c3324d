package bitmap;

import android.graphics.Bitmap;

/**
 * Scales a bitmap by a factor, keeping its aspect ratio (each side at least one pixel).
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static Bitmap scale(Bitmap source, float rate) {
        int width = Math.max(1, Math.round(source.getWidth() * rate));
        int height = Math.max(1, Math.round(source.getHeight() * rate));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
