/*
 * Each call gives a new default ImageConfig, so no caller changes another caller's options.
 */
package com.mm.android.deviceaddmodule.helper;

import com.lc.btl.image.impl.util.ImageConfig;

/**
 * 添加设备页面加载引导图所用的图片配置。
 */
public final class ImageLoadConfig {

    private ImageLoadConfig() {
    }

    public static ImageConfig getDefaultOptions() {
        return new ImageConfig();
    }
}
