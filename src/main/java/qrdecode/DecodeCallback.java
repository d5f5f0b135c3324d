package qrdecode;

import com.google.zxing.Result;

/**
 * Result of decoding a QR code from an image file.
 */
public interface DecodeCallback {
    void onDecodeSuccess(Result result);

    void onDecodeFailed();
}
