// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): the request builder a client hands out.
package com.lc.stl.http;

public interface HttpRequestBuilder extends RequestBuilder {
}
