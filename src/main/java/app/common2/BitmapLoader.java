/*
 * Loads an image file as a smaller Bitmap. It first reads only the image size and picks a
 * whole-number sample factor against a 540 by 300 target, then decodes at that factor. Finally it
 * re-encodes the result as JPEG at falling quality until the bytes fit about 200 KB, and decodes
 * that JPEG back.
 */
package app.common2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapLoader {
    private static Bitmap compressToJpegLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // The full-quality encode is measured before the loop. The size test truncates, so output
        // of up to 205,823 bytes (205823 / 1024 = 200) is accepted without another pass.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // lower the JPEG quality step by step until the result fits in 200 KB
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static Bitmap decodeSampledBitmap(String bitmapPath) {
        int sampleSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the size
        // is known before any pixels are loaded; the flag is cleared again for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        options.inJustDecodeBounds = false;
        float reqWidth = 540.0f;
        float reqHeight = 300.0f;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        // A 1920x1080 image is wide and over 540, so sampleSize = (int)(1920 / 540.0) = 3. A
        // 1080x1920 image falls to the last branch, (int)(1920 / 300.0) = 6. A 500x400 image keeps
        // 1.
        if (bitmapWidth >= bitmapHeight && bitmapWidth > reqWidth) {
            float ratio = bitmapWidth / reqWidth;
            sampleSize = (int) ratio;
        } else if (bitmapWidth >= bitmapHeight || bitmapHeight <= reqHeight) {
            sampleSize = 1;
        } else {
            float ratio2 = bitmapHeight / reqHeight;
            sampleSize = (int) ratio2;
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        // decodeFile gives null when the file cannot be read or decoded, and that null goes
        // straight back to the caller.
        if (bitmap == null) {
            return null;
        }
        return compressToJpegLimit(bitmap);
    }
}
