/*
 * Opens an RN module at its "Home" page unless moduleName is set.
 */
package com.lc.lib.rn.dispatch.protocol.bean;

/**
 * 打开 RN 模块的首页。
 */
public class StartRNHomeModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "Home";
    }
}
