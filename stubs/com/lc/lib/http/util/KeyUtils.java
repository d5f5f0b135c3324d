// Stand-in for the maker's HTTP library (com.lc.lib.http.util): the per user and device unlock key,
// made once (random) and kept for the session.
package com.lc.lib.http.util;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KeyUtils {
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyUtils() {
    }

    public static String getKey(String userId, String deviceId) {
        return KEYS.get(userId + "_" + deviceId);
    }

    public static String generateKey(String userId, String deviceId) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        KEYS.put(userId + "_" + deviceId, sb.toString());
        return sb.toString();
    }
}
