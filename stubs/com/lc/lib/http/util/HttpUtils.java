// Stand-in for the maker's HTTP library (com.lc.lib.http.util): the base URL requests go to.
package com.lc.lib.http.util;

import com.hsview.client.HsviewClientEnvironment;

public final class HttpUtils {
    private HttpUtils() {
    }

    public static String getBaseUrl() {
        String host = HsviewClientEnvironment.getHost();
        return host == null ? "" : HsviewClientEnvironment.getScheme() + host;
    }
}
