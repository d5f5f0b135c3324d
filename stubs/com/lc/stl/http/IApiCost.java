// Stand-in for the maker's HTTP client SDK (com.lc.stl.http): timings of one cloud request in ms.
package com.lc.stl.http;

public interface IApiCost {
    long sslCost();

    long totalCost();
}
