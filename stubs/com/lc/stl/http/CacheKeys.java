// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): a declared cloud API, as some callers name it.
package com.lc.stl.http;

public interface CacheKeys extends HttpApi {
}
