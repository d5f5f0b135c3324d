// Stand-in for the maker's HTTP library (com.lc.lib.http.util): keeps the device passwords the user
// entered this session, per user and device.
package com.lc.lib.http.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PasswordCache {
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    private PasswordCache() {
    }

    public static void save(String userId, String deviceId, String password) {
        PASSWORDS.put(userId + "_" + deviceId, password == null ? "" : password);
    }
}
