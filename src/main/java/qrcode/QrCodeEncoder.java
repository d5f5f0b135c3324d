/*
 * Renders text as a QR code in an ARGB bitmap of exactly the requested size, with dark modules
 * black and the rest white. ZXing's QRCodeWriter builds the module matrix already scaled to width
 * by height, using UTF-8 text and a one-module quiet zone. encode copies that matrix pixel by
 * pixel into an int array and then into the bitmap.
 */
package qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a QR code bitmap (UTF-8, black on white).
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    /**
     * Null when the text cannot be encoded or the size is not positive.
     */
    public static Bitmap encode(String content, int width, int height) {
        if (content == null || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The index is row-major: with width 200, the pixel at x 3, y 2 lands at
                    // 2*200+3 = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
