// Stand-in for the maker's IoT device SDK (com.lc.lib.iot.sdk): the direct-connect helper. A device
// that hands its token locally is bound with an auth code made from its product and device ids.
package com.lc.lib.iot.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class DeviceDirectConnect {
    private DeviceDirectConnect() {
    }

    /** The mid-binding auth code: the SHA-256 of "pid:sn:time", Base64. */
    public static String makeMidBindingAuthCode(String productId, String deviceId) {
        try {
            String seed = productId + ":" + deviceId + ":" + System.currentTimeMillis();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
