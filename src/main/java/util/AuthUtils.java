package util;

import crypto.AesDecryptor;
import crypto.Codec;
import crypto.Digest;
import crypto.Digests;
import logging.AppLog;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AuthUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String buildToken(String user, String nonceStr, String password) {
        long nonce = (long) (((RANDOM.nextDouble() * 9.0d) + 1.0d) * 1E07);
        byte[] nonceByte = (nonce+"").getBytes();
        byte[] passwordByte = Digests.hashToBytes( password);
        byte[] byteMerger = ByteUtils.concat(nonceByte, passwordByte);
        byte[] sha = Digest.sha(byteMerger);
        byte[] key = ByteUtils.reverse(sha);
        byte[] iv = "".getBytes();

        byte[] result = AesDecryptor.encrypt(key, nonce+""+user+""+nonceStr, iv);
        String baseString = result == null ? "" : Codec.encode(result);
        if (baseString.endsWith("\n")) {
            baseString = baseString.replace("\n", "");
        }

        return nonce+baseString;
    }
    public static String buildAuthHeader(String auth, String nonce, String password) {
        String auth2 = "";
        if (auth == null) {
            return auth2;
        }
        String key = Digests.hashToHex(password.toUpperCase() + new String(Codec.decode(auth2))).toLowerCase();

        auth2 = AesDecryptor.encryptToString(key, Codec.decodeBytes(nonce+"\n"), auth.getBytes());
        AppLog.logger.debug("RTSPAUTH", auth2);
        return auth2;
    }

    public static String signHmac(String auth, String nonce, String password) {
        String auth2 = "";
        if (auth == null) {
            return auth2;
        }
        byte[] result = AesDecryptor.encrypt(Digests.hashToHex(password.toUpperCase() + new String(Codec.decode(auth2))).toLowerCase().getBytes(), nonce, auth.getBytes());
        auth2 = result == null ? "" : Codec.encode(result);
        if (auth2.endsWith("\n")) {
            return auth2.replace("\n", "");
        }
        return auth2;
    }

    public static String encryptAes(String password, String salt, String nonce) {

        byte[] encryptedData = null;
        try {

            byte[] keyBytes = Digest.sha(new String(nonce + new String(Codec.decode("")) + salt.toUpperCase()).getBytes());

            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
            cipher.init(1, key, iv);
            encryptedData = cipher.doFinal(password.getBytes());
            AppLog.logger.verbose( "" + ByteUtils.toHex(encryptedData));

        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseString = encryptedData == null ? "" : Codec.encode(encryptedData);
        if (baseString.endsWith("\n")) {
            baseString = baseString.replace("\n", "");
        }
        AppLog.logger.verbose("baseString" + baseString);
        return baseString;
    }

    /**
     * A device's password encrypted for keeping: AES under the MD5 of the key and the device id, as
     * Base64 text on one line; decryptPassword gives it back. No password gives "".
     */
    public static String encryptPassword(String key, String password, String deviceId) {
        if (password == null) {
            return "";
        }
        return AesDecryptor.encryptToString(deviceKey(key, deviceId), new byte[0], password.getBytes(StandardCharsets.UTF_8));
    }

    /** The password that encryptPassword made the token of, or "" when the token does not open. */
    public static String decryptPassword(String key, String token, String deviceId) {
        if (token == null) {
            return "";
        }
        String password = AesDecryptor.decrypt(deviceKey(key, deviceId), new byte[0], token.getBytes(StandardCharsets.UTF_8));
        return password == null ? "" : password;
    }

    /** The value encrypted as encryptPassword does, under the key and the device id. */
    public static String encrypt(String key, String value, String deviceId) {
        return encryptPassword(key, value, deviceId);
    }

    /** The password a device's RTSP stream is opened with: the password encrypted for the device. */
    public static String getRTSPAuthPassword(String key, String password, String deviceId) {
        return encryptPassword(key, password, deviceId);
    }

    /**
     * The signature of a password for a device: HMAC-SHA256 under the key and the device id, as
     * lowercase hex; it cannot be turned back into the password. No password gives "".
     */
    public static String sign(String key, String password, String deviceId) {
        if (password == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((String.valueOf(key) + String.valueOf(deviceId)).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return ByteUtils.toHex(mac.doFinal(password.getBytes(StandardCharsets.UTF_8))).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String deviceKey(String key, String deviceId) {
        return Digests.hashToHex(String.valueOf(key) + String.valueOf(deviceId));
    }
}
