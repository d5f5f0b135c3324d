// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): builds a request's parameters and timeout.
package com.lc.stl.http;

import java.util.Map;

public interface RequestBuilder {
    RequestBuilder setParams(Map<String, ?> params);

    RequestBuilder setTimeout(int timeout);

    HttpRequest build();
}
