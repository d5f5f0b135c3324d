package com.mm.android.olddevicemodule.share;

/**
 * Constants of the old device module.
 */
public class OldDeviceConstant {
    /** The popup windows of the old device pages. */
    public enum PopWindowType {
        DevCodePop
    }
}
