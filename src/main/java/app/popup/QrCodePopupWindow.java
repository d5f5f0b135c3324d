/*
 * Popup that renders a string as a QR code and shows it with a back control that closes the popup.
 * The constructor keeps the string until show is called. show encodes it with ZXing into a 400 by
 * 400 bitmap, places the bitmap in the scan-code image view, and makes the back view dismiss the
 * window.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.olddevicemodule.R;

import java.util.Hashtable;

class QrCodePopupWindow extends BasePopupWindow{

    private String content;

    QrCodePopupWindow(View contentView, int width, int height, String content) {
        super(contentView, width, height);
        this.content = content;
    }

    private Bitmap createQrBitmap(String content){
        try{
            int black = 0xff000000;
            int white = 0xffffffff;
            // The matrix and the bitmap are both size by size, so pixel (x, y) sits at index y *
            // size + x; with size 400 the array holds 160000 ints and pixel (3, 2) lands at index
            // 803.
            int size = 400;
            int imageSize = size * size;
            Hashtable<EncodeHintType,Object> hashtable =
                    new Hashtable<EncodeHintType,Object>();
            // The character set hint makes the encoder read the content as UTF-8, so non-ASCII
            // text is encoded as UTF-8 bytes.
            hashtable.put(EncodeHintType.CHARACTER_SET,"utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE,size,size,hashtable);
            int pixels [] = new int[imageSize];
            for(int y = 0; y < size; y++){
                for(int x = 0; x < size; x++){
                    // A true result from get paints the pixel opaque black; every other pixel is
                    // opaque white.
                    if(bitMatrix.get(x,y)){
                        pixels[y * size + x] = black;
                    }else{
                        pixels[y * size + x] = white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            // A stride of size means each run of size ints in the array becomes one bitmap row.
            bitmap.setPixels(pixels,0,size,0,0,size,size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void show(final Activity activity) {
        View contentView = getContentView();
        // Both ids must exist in the content view; the manager inflates that view from the
        // scan-code layout.
        ImageView backView = contentView.findViewById(R.id.device_settings_back);
        ImageView ivScanCode = contentView.findViewById(R.id.device_settings_scan_code);

        Bitmap qrBitmap = createQrBitmap(content);
        if(qrBitmap != null){
            ivScanCode.setImageBitmap(qrBitmap);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
