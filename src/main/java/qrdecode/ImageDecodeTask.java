/*
 * Reads a QR code from a picture as a Runnable, so the caller chooses the thread. run loads a
 * bitmap from a file path or, when a Uri was given, through the content resolver of
 * AppContextHolder's context. It copies the ARGB pixels and hands them to ZXing's
 * MultiFormatReader. The callback gets the Result through onDecodeSuccess, or onDecodeFailed when
 * the image can't be read, memory runs out or no code is found.
 */
package qrdecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import appcontext.AppContextHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the QR code in the image file at the given path (or content uri) and reports it to the callback.
 */
public class ImageDecodeTask implements Runnable {
    private final String path;
    /**
     * The constructors set exactly one of path and uri, and run checks uri for null to choose the
     * source.
     */
    private final Uri uri;
    private final DecodeCallback callback;

    public ImageDecodeTask(String path, DecodeCallback callback) {
        this.path = path;
        this.uri = null;
        this.callback = callback;
    }

    /** The image picked from the album, read through the content resolver. */
    public ImageDecodeTask(Uri uri, DecodeCallback callback) {
        this.path = null;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        int width;
        int height;
        int[] pixels;
        try {
            Bitmap bitmap = uri == null ? BitmapFactory.decodeFile(path) : decodeUri();
            if (bitmap == null) {
                callback.onDecodeFailed();
                return;
            }
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        } catch (OutOfMemoryError e) {
            callback.onDecodeFailed();
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader search longer for a code in the still image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            callback.onDecodeSuccess(result);
        } catch (Exception e) {
            callback.onDecodeFailed();
        }
    }

    private Bitmap decodeUri() {
        // Any failure to open or decode the stream returns null, which run reports as a failed
        // decode. try-with-resources closes the stream either way.
        try (InputStream in = AppContextHolder.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
