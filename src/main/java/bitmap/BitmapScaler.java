package bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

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

    /** The picture in the file, or null when it can't be decoded. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap as JPEG at the quality (0-100), Base64 text with no line breaks. */
    public static String compress(Bitmap bitmap, long quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
