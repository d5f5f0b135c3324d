// Stand-in for the maker's DNS SDK (not served): resolves a host name with the system's resolver, the answer
// as the JSON of an IpAddress (its first IPv4 and IPv6 address).
package com.lc.dns

import android.content.Context
import com.google.gson.Gson
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

class LCDNSManager private constructor() {

    fun resolve(host: String?): String {
        val addresses = try {
            InetAddress.getAllByName(host).toList()
        } catch (e: Exception) {
            emptyList()
        }
        val v4 = addresses.firstOrNull { it is Inet4Address }?.hostAddress.orEmpty()
        val v6 = addresses.firstOrNull { it is Inet6Address }?.hostAddress.orEmpty()
        return Gson().toJson(IpAddress(v4, v6))
    }

    companion object {
        private val instance = LCDNSManager()

        fun getInstance(context: Context?): LCDNSManager = instance
    }
}
