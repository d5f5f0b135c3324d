package com.mm.android.blelockmodule.entity.bleEntity;

/** A lock's answer to binding: the random it keeps as the binder's token. */
public class BleBindInfo {
    public byte[] random;

    public BleBindInfo(byte[] random) {
        this.random = random;
    }
}
