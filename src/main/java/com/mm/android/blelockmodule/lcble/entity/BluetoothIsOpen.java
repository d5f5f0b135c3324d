package com.mm.android.blelockmodule.lcble.entity;

import java.io.Serializable;

/** The answer to the RN page's "is Bluetooth on" call. */
public class BluetoothIsOpen implements Serializable {
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
