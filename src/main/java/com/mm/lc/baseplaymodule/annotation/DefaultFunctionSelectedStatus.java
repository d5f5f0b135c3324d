/*
 * Each constant carries the lowercase string code that getType returns; PTZ gives "ptz", for
 * example.
 */
package com.mm.lc.baseplaymodule.annotation;

/**
 * 进入预览页时默认选中的功能面板
 */
public enum DefaultFunctionSelectedStatus {
    DEFAULT("default"),
    FUNCTION("function"),
    PTZ("ptz");

    private final String type;

    DefaultFunctionSelectedStatus(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
