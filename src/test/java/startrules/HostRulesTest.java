package startrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import crypto.AesDecryptor;
import crypto.Codec;
import crypto.Digests;
import util.AuthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the shared host classes: the RTSP authentication header decrypts back with the key the
 * device derives from the password.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRulesTest {

    @Test
    public void authHeaderDecryptsBackOnlyWithThePasswordsKey() {
        String nonce = Codec.encode("0123456789abcdef".getBytes()).replace("\n", "");
        String header = AuthUtils.buildAuthHeader("admin:secret", nonce, "Pass1234");
        String key = Digests.hashToHex("PASS1234").toLowerCase();
        byte[] iv = Codec.decode(nonce + "\n");
        assertEquals("admin:secret", AesDecryptor.decrypt(key, iv, header.getBytes()));
        String otherKey = Digests.hashToHex("OTHER123").toLowerCase();
        assertNotEquals("admin:secret", AesDecryptor.decrypt(otherKey, iv, header.getBytes()));
    }
}
