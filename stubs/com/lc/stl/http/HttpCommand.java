// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): an API whose answer data is a T.
package com.lc.stl.http;

public interface HttpCommand<T> extends HttpApi {
}
