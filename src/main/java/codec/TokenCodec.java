package codec;

import android.util.Base64;

/** A Bluetooth lock's token, kept as Base64 of the random the lock gave when it was bound. */
public final class TokenCodec {
    private TokenCodec() {
    }

    public static byte[] decode(String token) {
        return Base64.decode(token, Base64.NO_WRAP);
    }
}
