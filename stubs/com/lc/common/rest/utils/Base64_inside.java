// Stand-in for the maker's REST utility library (com.lc.common.rest.utils): Base64 encoding of request signatures.
package com.lc.common.rest.utils;

import java.util.Base64;

public final class Base64_inside {
    private Base64_inside() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
