// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): a client that hands out request builders.
package com.lc.stl.http;

public interface HttpClient {
    HttpRequestBuilder getRequestBuilder();
}
