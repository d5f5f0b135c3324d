package com.mm.lc.baseplaymodule.constant;

/**
 * Values the play pages pass the device pages.
 */
public final class Constants {
    private Constants() {
    }

    /** What a settings page is opened on: a channel of the device. */
    public enum ChildType {
        CHANNEL
    }
}
