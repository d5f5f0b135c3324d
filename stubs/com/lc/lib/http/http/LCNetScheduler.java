// Stand-in for the maker's HTTP library (com.lc.lib.http.http): the HTTP scheduler the router hands
// out as its net-scheduler provider.
package com.lc.lib.http.http;

public class LCNetScheduler implements O.d_2 {
}
