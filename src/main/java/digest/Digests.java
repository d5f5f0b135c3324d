package digest;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stream password a live play is opened with: a device with no password of its own keys its
 * stream with its serial number, which goes as it is; any other password goes as its MD5 digest,
 * or, for an IMS device, Base64-encoded.
 */
public final class Digests {
    private Digests() {
    }

    /** Whether the password goes as it is: none, or the device's serial number. */
    public static boolean isPasswordValid(String password, String deviceSn) {
        return TextUtils.isEmpty(password) || password.equals(deviceSn);
    }

    public static String encryptPassword(String password) {
        return crypto.Digests.hashToHex(password);
    }

    public static String encodeIms(String password) {
        return password == null ? null : Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
