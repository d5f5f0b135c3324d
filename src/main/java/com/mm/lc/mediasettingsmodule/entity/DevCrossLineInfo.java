package com.mm.lc.mediasettingsmodule.entity;

/**
 * One cross-line rule of a device: its name.
 */
public class DevCrossLineInfo {
    public String name;
}
