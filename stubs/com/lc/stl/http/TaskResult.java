// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): the result of a background task.
package com.lc.stl.http;

public interface TaskResult<T> extends HttpResponse<T> {
}
