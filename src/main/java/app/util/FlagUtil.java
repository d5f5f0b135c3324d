package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verification flags: the low bits carry the step type, and the EMAIL bit says the code goes by
 * e-mail rather than by phone. Also the bind states of the phone and e-mail, and the password
 * encryption that account requests carry.
 */
public final class FlagUtil {
    public static final int EMAIL = 1073741824;
    /** Phone bound, e-mail bound too or not needed. */
    public static final int BOUND = 4;
    /** Bound, and the other one is not. */
    public static final int BOUND_ONLY = 5;
    /** Not bound, the other one is. */
    public static final int UNBOUND_OTHER_BOUND = 2;
    /** Neither is bound. */
    public static final int UNBOUND = 3;

    private FlagUtil() {
    }

    public static int buildFlags(int channel, int type) {
        return channel | type;
    }

    public static int buildFlag(int channel, int type) {
        return buildFlags(channel, type);
    }

    public static int combine(int channel, int type) {
        return buildFlags(channel, type);
    }

    public static int makeFlags(int channel, int type) {
        return buildFlags(channel, type);
    }

    public static int packType(int channel, int type) {
        return buildFlags(channel, type);
    }

    public static int buildType(int channel, int type) {
        return buildFlags(channel, type);
    }

    public static int buildVerificationType(int channel, int type) {
        return buildFlags(channel, type);
    }

    /**
     * 0 when the code goes by phone, EMAIL when by e-mail.
     */
    public static int getFlagType(int flags) {
        return flags & EMAIL;
    }

    public static int typeOf(int flags) {
        return getFlagType(flags);
    }

    public static int typeFlag(int flags) {
        return getFlagType(flags);
    }

    public static int getAccountKind(int flags) {
        return getFlagType(flags);
    }

    public static int getAccountTypeCode(int flags) {
        return getFlagType(flags);
    }

    /**
     * The step type (the mode bits) without the channel bit.
     */
    public static int getVerificationMode(int flags) {
        return getVerificationType(flags);
    }

    public static int convertType(int flags) {
        return getVerificationType(flags);
    }

    /**
     * The step type without the channel bit.
     */
    public static int getVerificationType(int flags) {
        return flags & ~EMAIL;
    }

    public static int toVerificationType(int flags) {
        return getVerificationType(flags);
    }

    public static int verificationTypeOf(int flags) {
        return getVerificationType(flags);
    }

    /**
     * The same step by the other channel.
     */
    public static int toggleType(int flags) {
        return flags ^ EMAIL;
    }

    public static int toggleEmailFlag(int flags) {
        return toggleType(flags);
    }

    public static int getPhoneBindState(String phone, String email) {
        return bindState(phone, email);
    }

    public static int getEmailBindState(String email, String phone) {
        return bindState(email, phone);
    }

    private static int bindState(String own, String other) {
        boolean hasOwn = !TextUtils.isEmpty(own);
        boolean hasOther = !TextUtils.isEmpty(other);
        if (hasOwn) {
            return hasOther ? BOUND : BOUND_ONLY;
        }
        return hasOther ? UNBOUND_OTHER_BOUND : UNBOUND;
    }

    /**
     * The text encrypted with AES under a key made from the given key and the app version, as
     * Base64; empty when it cannot be encrypted.
     */
    public static String encrypt(String key, String appVersion, String text) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key + appVersion).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
