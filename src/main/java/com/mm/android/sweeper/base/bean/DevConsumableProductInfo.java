package com.mm.android.sweeper.base.bean;

import java.io.Serializable;

/** A sweeper's consumables (brushes, filter, mop) and their maintenance state, as the cloud answers. */
public class DevConsumableProductInfo implements Serializable {
}
