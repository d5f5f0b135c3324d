package qrdecode;

import com.google.zxing.Result;

/**
 * Result of decoding a QR code from an image file.
 */
public interface DecodeCallback {
    /** The decoded code; callers that name it onDecoded get it there. */
    default void onDecodeSuccess(Result result) {
        onDecoded(result);
    }

    default void onDecoded(Result result) {
    }

    void onDecodeFailed();
}
