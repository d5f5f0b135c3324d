package com.mm.lc.baseplaymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.lc.baseplaymodule.cache.entity.RulesConfig;
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper;
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device4.PasswordManager;

/**
 * The rules live play rests on: what a shared channel's user may do, and which play errors ask
 * for a password.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void ownerMayDoEverythingSharedUserOnlyWhatWasGranted() {
        RulesConfig owner = new RulesConfig();
        assertTrue(owner.isAllowed(RulesConfig.Function.configure));
        assertFalse(owner.isShared());
        assertFalse(owner.isLoginRequired());

        RulesConfig shared = new RulesConfig("videoMonitor, localVideoRecord", "share");
        assertTrue(shared.isAllowed(RulesConfig.Function.videoMonitor));
        assertFalse(shared.isAllowed(RulesConfig.Function.configure));
        assertTrue(shared.isShared());
        assertTrue(shared.isLoginRequired());
        assertTrue(shared.isPasswordSettingHidden());
    }

    @Test
    public void passwordAndRtspErrorsAskForThePasswordOthersDoNot() {
        assertTrue(PlayErrorHelper.isPasswordError(4011));
        assertFalse(PlayErrorHelper.isRtspAuthError(4011));
        assertTrue(PlayErrorHelper.isRtspAuthError(4012));
        assertTrue(PlayErrorHelper.isAuthError(4012));
        assertFalse(PlayErrorHelper.isAuthError(1017));
        assertTrue(PlayErrorHelper.isRecoverable(1017));
        assertTrue(PlayErrorHelper.isFatal(19005));
        assertTrue(PlayErrorHelper.shouldAppendSadFace(5001));
        assertFalse(PlayErrorHelper.shouldAppendSadFace(5999));
    }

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
