package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * One unlock record of an AP door lock, as the record list shows it.
 */
public class ApUnlockRecordInfo implements Serializable {
}
