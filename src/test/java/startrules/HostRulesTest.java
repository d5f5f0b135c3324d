package startrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.host.AccountChecker;
import crypto.AesDecryptor;
import crypto.Codec;
import crypto.Digests;
import util.AuthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the shared host classes: the RTSP authentication header decrypts back with the key the
 * device derives from the password, and the channel picked for a device follows set, reset,
 * commit and clear.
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

    @Test
    public void pickedChannelFollowsSetResetCommitAndClear() {
        AccountChecker checker = AccountChecker.getInstance();
        String device = "host-rules-device";
        assertEquals("0", checker.resolveChannel(device, "0"));
        checker.setDefaultChannel(device, "1");
        checker.setChannel(device, "3");
        assertEquals("3", checker.resolveChannel(device, "0"));
        checker.resetChannel(device, "0");
        assertEquals("1", checker.resolveChannel(device, "0"));
        checker.setChannel(device, "2");
        checker.commitChannel(device, "2");
        checker.clearChannel(device, "");
        assertEquals("2", checker.resolveChannel(device, "0"));
    }
}
