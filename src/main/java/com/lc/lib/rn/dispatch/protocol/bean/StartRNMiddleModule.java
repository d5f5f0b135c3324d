/*
 * Defaults the RN page name to "Middle" when moduleName is unset.
 */
package com.lc.lib.rn.dispatch.protocol.bean;

/**
 * 打开 RN 模块的中间页。
 */
public class StartRNMiddleModule<T> extends StartRNModule<T> {

    @Override
    protected String defaultModuleName() {
        return "Middle";
    }
}
