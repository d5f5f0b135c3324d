// Stand-in for the maker's HTTP library (com.lc.lib.http.http): a request that may go over the long link.
package com.lc.lib.http.http;

import com.lc.stl.http.HttpRequest;

public interface ILCRequest extends HttpRequest {
    String getLongLinkHost();

    String getMQTTHost();

    void setRequestType(int type);

    int requestType();

    boolean needKeepAlive();
}
