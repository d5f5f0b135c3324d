// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): an answer that tells how it was carried.
package com.lc.stl.http;

public interface ApiResponse {
    int requestType();
}
