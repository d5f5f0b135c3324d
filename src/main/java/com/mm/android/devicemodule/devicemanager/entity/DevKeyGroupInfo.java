package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A group of keys of a door lock, as the key group list shows it.
 */
public class DevKeyGroupInfo {
}
