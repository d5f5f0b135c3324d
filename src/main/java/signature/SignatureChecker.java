/*
 * Checks at runtime whether any certificate the package manager lists for this app hashes to the
 * expected SHA-1 fingerprint. The expected text is compared, ignoring case, with the
 * colon-separated uppercase hex that sha1 builds.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the SHA-1 of the app's signing certificate, as colon-separated hex, with the expected
 * one.
 */
public class SignatureChecker {
    private final Context context;
    private final String expected;

    public SignatureChecker(Context context, String expected) {
        this.context = context;
        this.expected = expected;
    }

    @SuppressWarnings("deprecation")
    public boolean isSignatureValid() {
        try {
            // GET_SIGNATURES asks for the signing certificates; the flag is deprecated, which the
            // suppression above covers.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // One match among several certificates is enough to return true.
                if (expected.equalsIgnoreCase(sha1(signature.toByteArray()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a lookup or digest error, ends in false below.
            e.printStackTrace();
        }
        return false;
    }

    private static String sha1(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                out.append(':');
            }
            // Each byte becomes two uppercase hex digits, e.g. 0x0A gives "0A", so a 20-byte
            // digest gives 40 digits plus 19 colons, 59 characters.
            out.append(String.format("%02X", digest[i]));
        }
        return out.toString();
    }
}
