/*
 * Only supplies "Message" as the StartRNModule default module name; everything else is inherited.
 */
package com.mm.lc.media.preview.entity;

import com.lc.lib.rn.dispatch.protocol.bean.StartRNModule;

/**
 * 打开 RN 的消息页（如设备相册里的消息记录）。
 */
public class StartRNMessageModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "Message";
    }
}
