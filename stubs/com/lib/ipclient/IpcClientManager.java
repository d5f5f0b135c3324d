// Stand-in for the maker's IPC tool SDK (com.lib.ipclient, not served): checks the IMS tool's signature of a launch,
// HMAC-SHA256 of the content with the shared secret, in lower-case hex.
package com.lib.ipclient;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IpcClientManager {
    private IpcClientManager() {
    }

    public static String sign(String content, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkSignature(String content, String secret, String signature) {
        return signature != null && content != null && secret != null && sign(content, secret).equals(signature);
    }
}
