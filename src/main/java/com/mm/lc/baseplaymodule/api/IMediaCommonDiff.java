/*
 * Interface only. It covers flags that switch page features on or off, a request timeout in
 * milliseconds, and date patterns chosen by whether the year and day are shown. One getDateFormat
 * overload also takes a separator name.
 */
package com.mm.lc.baseplaymodule.api;

/**
 * 播放模块在不同产品间的差异配置（界面精简、日期格式、超时等），由路由提供
 */
public interface IMediaCommonDiff {

    boolean isSimpleUi();

    boolean isDiffEnabled();

    boolean isSimplePanelMode();

    boolean isOfflineDetailEnabled();

    boolean isSupported();

    boolean isShowTodayText();

    boolean isShowTodayLabel();

    boolean isLiteMode();

    boolean isShowDeviceName();

    /**
     * 播放请求超时，毫秒
     */
    long getTimeout();

    /**
     * 日期格式：是否带年、是否带日
     */
    String getDatePattern(boolean showYear, boolean showDay);

    String getDateFormat(boolean showYear, boolean showDay);

    /**
     * separator 为 "slash" 时用 “/” 分隔
     */
    String getDateFormat(boolean showYear, boolean showDay, String separator);

    String getFullDateFormat(boolean showYear, boolean showDay);

    boolean isCompactMode();

    boolean isShowToday();

    boolean isTodayTextEnabled();
}
