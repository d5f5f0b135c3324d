package com.mm.android.selronia.entity;

import java.io.Serializable;

/** A smart group of devices controlled together. */
public class GroupControlInfo implements Serializable {
}
