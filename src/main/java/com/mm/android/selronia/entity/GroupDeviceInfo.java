package com.mm.android.selronia.entity;

import java.io.Serializable;

/** A device that can be put in a smart group. */
public class GroupDeviceInfo implements Serializable {
}
