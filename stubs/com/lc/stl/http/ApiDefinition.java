// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): a declared cloud API.
package com.lc.stl.http;

public interface ApiDefinition extends HttpApi {
}
