/*
 * Read-only view of one snap key for the key list: its text, status image, string and color
 * resources, whether it can be used, and its times formatted as the isUseStandardTime flag picks.
 */
package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A snap key as the key list shows it.
 */
public interface IApSnapKeyItem {
    String getExpiredTimeStr(boolean isUseStandardTime);

    String getSnapKey();

    int getStatusImgId();

    int getStatusStrId();

    int getStringColorId();

    String getTimeStr(boolean isUseStandardTime);

    int getTitleResId();

    String getUnUsedTimeStr(boolean isUseStandardTime);

    String getUsedTimeStr(boolean isUseStandardTime);

    boolean isCanUse();

    boolean isExpird();
}
