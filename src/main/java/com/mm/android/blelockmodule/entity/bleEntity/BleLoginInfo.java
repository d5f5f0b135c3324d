package com.mm.android.blelockmodule.entity.bleEntity;

/** A lock's answer to a login: the random of this session, null when the lock refused the login. */
public class BleLoginInfo {
    public byte[] random;

    public BleLoginInfo(byte[] random) {
        this.random = random;
    }
}
