package com.lc.lib.rn.download.report;

/**
 * The network part of a bundle download's time, in ms: DNS, TCP, TLS and transfer, as the
 * "netCostDetail" of a download event carries it.
 */
public class RNDownloadCost {
    private Long translateCost;
    private Long tcpCost;
    private Long tlsCost;
    private Long dnsCost;

    public Long getTranslateCost() {
        return translateCost;
    }

    public void setTranslateCost(Long translateCost) {
        this.translateCost = translateCost;
    }

    public Long getTcpCost() {
        return tcpCost;
    }

    public void setTcpCost(Long tcpCost) {
        this.tcpCost = tcpCost;
    }

    public Long getTlsCost() {
        return tlsCost;
    }

    public void setTlsCost(Long tlsCost) {
        this.tlsCost = tlsCost;
    }

    public Long getDNSCost() {
        return dnsCost;
    }

    public void setDNSCost(Long dnsCost) {
        this.dnsCost = dnsCost;
    }
}
