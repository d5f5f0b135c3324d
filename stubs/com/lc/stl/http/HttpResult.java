// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): the answer of a request, as some callbacks name it.
package com.lc.stl.http;

public interface HttpResult<T> extends HttpResponse<T> {
}
