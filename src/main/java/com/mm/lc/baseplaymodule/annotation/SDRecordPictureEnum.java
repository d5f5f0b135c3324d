/*
 * Each constant carries the int code that getValue returns: 0, 1 and 2 in declaration order,
 * matching the ordinals.
 */
package com.mm.lc.baseplaymodule.annotation;

/**
 * SD 卡录像图片能力（通道属性 std_sdRecordPicutre 的取值）：不支持、支持按时间、全部支持
 */
public enum SDRecordPictureEnum {
    NOT_SUPPORT(0),
    TIME_SUPPORT(1),
    ALL_SUPPORT(2);

    private final int value;

    SDRecordPictureEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
