// Stand-in for zxing's QRCodeWriter under the shrunk name the app's copy of zxing gives it; the served zxing core encodes.
package f4;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

public final class b_2 {
    private final QRCodeWriter writer = new QRCodeWriter();

    /** Encodes the contents as a QR code of the given size. */
    public S3.b_2 a(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        return new S3.b_2(writer.encode(contents, format, width, height, hints));
    }
}
