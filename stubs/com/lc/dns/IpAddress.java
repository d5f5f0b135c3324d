// Stand-in for the maker's DNS SDK (not served): the addresses a host name resolves to.
package com.lc.dns;

public class IpAddress {
    private String IPv4 = "";
    private String IPv6 = "";

    public IpAddress(String ipV4, String ipV6) {
        this.IPv4 = ipV4;
        this.IPv6 = ipV6;
    }

    public String getIPv4() { return IPv4; }

    public String getIPv6() { return IPv6; }
}
