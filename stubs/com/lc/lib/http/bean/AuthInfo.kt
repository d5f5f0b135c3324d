// Stand-in for the maker's HTTP library (com.lc.lib.http.bean): the terminal authorization an IoT
// service call carries.
package com.lc.lib.http.bean

data class AuthInfo(val authId: String?)
