package com.mm.android.blelockmodule;

/**
 * The lock main page's names for what its connection banner shows, which the lock pages share. The
 * page itself is not in the tree.
 */
public final class LockMainNActivity {
    private LockMainNActivity() {
    }

    public enum UpdateUiTargetE {
        UTBleConnectDoing,
        UTBleConnectSuccess,
        UTBleConnectFailed,
        UTBleConnectCountdown,
        UTLockWorkMode
    }
}
