// Stand-in for the maker's native signing library (com.lc.sign.jni, not served): random strings
// for request nonces, made with SecureRandom.
package com.lc.sign.jni;

import java.security.SecureRandom;

public final class LCSign {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LCSign() {
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
