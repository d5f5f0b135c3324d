/*
 * A fixed module and method pair that serves as an action address; its host comes from the UriSpec
 * default, which returns the module.
 */
package com.lc.lib.dispatch.protocol;

/**
 * A module/method pair named in the dispatch settings.
 */
public class ProtocolMethod implements UriSpec {

    private final String module;
    private final String method;

    public ProtocolMethod(String module, String method) {
        this.module = module;
        this.method = method;
    }

    @Override
    public String module() {
        return module;
    }

    @Override
    public String method() {
        return method;
    }
}
