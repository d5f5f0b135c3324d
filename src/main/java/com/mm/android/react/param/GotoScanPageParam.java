package com.mm.android.react.param;

import java.io.Serializable;

/**
 * Parameters of the React Native call that opens a scan page; type names a ScanType.
 */
public class GotoScanPageParam implements Serializable {
    public enum ScanType {
        deviceUnBind
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
