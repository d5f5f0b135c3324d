package com.mm.android.deviceaddmodule.report;

/**
 * Where a code scan ended, as its report names it: at the end (the device was taken) or at the
 * model check (the code was not a device's).
 */
public enum CodeScanResult {
    end,
    model
}
