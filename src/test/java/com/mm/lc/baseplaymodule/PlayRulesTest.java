package com.mm.lc.baseplaymodule;

import static org.junit.Assert.assertEquals;

import com.mm.lc.baseplaymodule.utils.PlaySourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device4.PasswordManager;

/**
 * The rules live play rests on: which device password and stream key a play takes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void savedDevicePasswordIsUsedAndOnlyEncryptedStreamsGetAKey() {
        String did = "7J0ABC1234567";
        assertEquals("", PlaySourceFactory.resolveDevicePassword(null, did));

        PasswordManager.obtainInstance().saveDevicePassword("", did, 0, "Pwd12345");
        assertEquals("Pwd12345", PlaySourceFactory.resolveDevicePassword(null, did));

        // stream encryption mode 1 is plain, 2 custom: the key is the device key once one is saved
        assertEquals("", PlaySourceFactory.buildEncryptKey(did, "Pwd12345", 1));
        assertEquals("Pwd12345", PlaySourceFactory.buildEncryptKey(did, "Pwd12345", 2));
        PasswordManager.obtainInstance().saveDeviceKey("", did, 0, "LocalKey9");
        assertEquals("LocalKey9", PlaySourceFactory.buildEncryptKey(did, "Pwd12345", 2));
    }
}
