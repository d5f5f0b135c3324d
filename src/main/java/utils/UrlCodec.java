package utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Percent-decoding of URL parameter values.
 */
public final class UrlCodec {

    private UrlCodec() {
    }

    /**
     * Form decoding: '+' becomes a space, and a malformed escape throws IllegalArgumentException.
     */
    public static String decodeStrict(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }

    /**
     * Percent escapes only: '+' stays, and a malformed escape is kept as it is.
     */
    public static String decodeLoose(String value) {
        return Uri.decode(value);
    }
}
