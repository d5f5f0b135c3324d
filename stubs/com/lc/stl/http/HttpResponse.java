// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): the answer of one cloud request as the
// app's code reads it (code, message, reminder, parsed data, cost).
package com.lc.stl.http;

public interface HttpResponse<T> {
    int code();

    String msg();

    String desc();

    String errorReminder();

    T data();

    boolean isSuccess();

    IApiCost apiCost();

    /** Whether the server answered (a parsed answer always carries its desc; a failed call has none). */
    default boolean hasResponse() {
        return desc() != null;
    }
}
