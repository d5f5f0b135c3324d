package com.mm.android.blelockmodule.entity.bleEntity;

import java.io.Serializable;

/** A key (password, card, fingerprint...) stored on a BLE lock, as the key operations hand it on. */
public class BleKeyInfo implements Serializable {
}
