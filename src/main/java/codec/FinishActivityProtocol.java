/*
 * Encodes bytes as Base64 text. NO_WRAP leaves out line breaks, so the result stays on one line.
 */
package codec;

import android.util.Base64;

/**
 * 上报数据的编码：把 JSON 字节转成一行 Base64 文本。
 */
public final class FinishActivityProtocol {

    private FinishActivityProtocol() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
