/*
 * An immutable set of four live-page switches, set once by a constructor and read through public
 * final fields or, for slide switching, a getter.
 */
package com.mm.lc.baseplaymodule.cache.entity;

import java.io.Serializable;

/**
 * 实况页的功能配置（随 live_function_config_info 传入实况页）：未传时全部支持；
 * 单通道打开时由通道的 liveFunction 开关给出，分享、多画面与滑动切换设备都关闭。
 */
public class LCLiveFunctionConfig implements Serializable {

    /** 通道的实况功能开关 */
    public final boolean isSupportLiveFunction;
    /** 是否可分享设备 */
    public final boolean isSupportShare;
    /** 是否可切到多画面预览 */
    public final boolean isSupportMultiPreview;
    private final boolean supportSlideDevice;

    /**
     * Turns on all four switches.
     */
    public LCLiveFunctionConfig() {
        this(true, true, true, true);
    }

    /**
     * Arguments go in field order: live function, share, multi-preview, slide device. All four are
     * booleans, so swapping two compiles silently and swaps the switches.
     */
    public LCLiveFunctionConfig(boolean isSupportLiveFunction, boolean isSupportShare,
                                boolean isSupportMultiPreview, boolean supportSlideDevice) {
        this.isSupportLiveFunction = isSupportLiveFunction;
        this.isSupportShare = isSupportShare;
        this.isSupportMultiPreview = isSupportMultiPreview;
        this.supportSlideDevice = supportSlideDevice;
    }

    /** 是否可左右滑动切换设备 */
    public boolean isSupportSlideDevice() {
        return supportSlideDevice;
    }
}
