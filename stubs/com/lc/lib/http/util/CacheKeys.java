// Stand-in for the maker's HTTP library (com.lc.lib.http.util): the keys background tasks are grouped by.
package com.lc.lib.http.util;

public final class CacheKeys {
    private CacheKeys() {
    }

    public static String getDefaultKey() {
        return "default";
    }
}
