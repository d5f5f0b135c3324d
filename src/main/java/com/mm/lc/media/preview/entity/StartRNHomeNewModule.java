package com.mm.lc.media.preview.entity;

import com.lc.lib.rn.dispatch.protocol.bean.StartRNModule;

/**
 * 打开设备 RN 模块的新首页（如延时摄影详情，页面由 extendParam 的 pageTag 指定）。
 */
public class StartRNHomeNewModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "HomeNew";
    }
}
