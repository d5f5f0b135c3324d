/*
 * Pairs each message display mode with a fixed int code, 0 for text and 1 for thumbnail, which
 * getHomeMsgModeType returns.
 */
package com.lc.lib.entity;

/**
 * 首页卡片上消息的展示方式：文字或缩略图。
 */
public enum HomeMsgMode {
    CHARACTERS_MODE(0),
    THUMBNAIL_MODE(1);

    private final int homeMsgModeType;

    HomeMsgMode(int homeMsgModeType) {
        this.homeMsgModeType = homeMsgModeType;
    }

    public int getHomeMsgModeType() {
        return homeMsgModeType;
    }
}
