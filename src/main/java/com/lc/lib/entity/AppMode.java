/*
 * Two app modes, each carrying a fixed integer code.
 */
package com.lc.lib.entity;

/**
 * 应用模式：标准与专业。
 */
public enum AppMode {
    STANDARD_MODE(0),
    PEOFESSIONAL_MODE(1);

    /**
     * The code is 0 or 1 and is set explicitly, not taken from ordinal().
     */
    private final int appModeType;

    AppMode(int appModeType) {
        this.appModeType = appModeType;
    }

    public int getAppModeType() {
        return appModeType;
    }
}
