package com.lc.lib.dispatch.protocol;

/**
 * An action's address: the module (the url's host) and the method in it.
 */
public interface UriSpec {

    String module();

    String method();

    default String getHost() {
        return module();
    }
}
