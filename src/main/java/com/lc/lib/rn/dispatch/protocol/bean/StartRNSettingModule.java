/*
 * Falls back to "Setting" as the page name when moduleName is unset.
 */
package com.lc.lib.rn.dispatch.protocol.bean;

/**
 * 打开 RN 模块的设置页。
 */
public class StartRNSettingModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "Setting";
    }
}
