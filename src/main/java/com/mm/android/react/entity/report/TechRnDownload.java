package com.mm.android.react.entity.report;

import android.util.Log;

import com.google.gson.Gson;

/**
 * A React Native bundle download for the analytics log: address, hashes, result, times and the
 * network breakdown. report() writes it as JSON to the log.
 */
public class TechRnDownload {
    private String addr_2;
    private String hash_2;
    private String res_2;
    private String netStatus;
    private long cost;
    private String module_2;
    private String code_2;
    private String msg_2;
    private String bundleVersion;
    private String sourceType;
    private int usePatch;
    private Long patchCost;
    private Integer patchGray;
    private Long deCompressionCost;
    private int downloadType;
    private Long networkDownloadCost;
    private long timestamp;
    private String oldHash;
    private String patchHash;
    private Long transmitCost;
    private Long tcpCost;
    private Long tlsCost;
    private Long dnsCost;

    public TechRnDownload setAddr_2(String addr_2) {
        this.addr_2 = addr_2;
        return this;
    }

    public TechRnDownload setHash_2(String hash_2) {
        this.hash_2 = hash_2;
        return this;
    }

    public TechRnDownload setRes_2(String res_2) {
        this.res_2 = res_2;
        return this;
    }

    public TechRnDownload setNetStatus(String netStatus) {
        this.netStatus = netStatus;
        return this;
    }

    public TechRnDownload setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public TechRnDownload setModule_2(String module_2) {
        this.module_2 = module_2;
        return this;
    }

    public TechRnDownload setCode_2(String code_2) {
        this.code_2 = code_2;
        return this;
    }

    public TechRnDownload setMsg_2(String msg_2) {
        this.msg_2 = msg_2;
        return this;
    }

    public TechRnDownload setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        return this;
    }

    public TechRnDownload setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public TechRnDownload setUsePatch(int usePatch) {
        this.usePatch = usePatch;
        return this;
    }

    public TechRnDownload setPatchCost(Long patchCost) {
        this.patchCost = patchCost;
        return this;
    }

    public TechRnDownload isPatchGray(Integer patchGray) {
        this.patchGray = patchGray;
        return this;
    }

    public TechRnDownload setDeCompressionCost(Long deCompressionCost) {
        this.deCompressionCost = deCompressionCost;
        return this;
    }

    public TechRnDownload setDownloadType(int downloadType) {
        this.downloadType = downloadType;
        return this;
    }

    public TechRnDownload setNetworkDownloadCost(Long networkDownloadCost) {
        this.networkDownloadCost = networkDownloadCost;
        return this;
    }

    public TechRnDownload setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TechRnDownload setOldHash(String oldHash) {
        this.oldHash = oldHash;
        return this;
    }

    public TechRnDownload setPatchHash(String patchHash) {
        this.patchHash = patchHash;
        return this;
    }

    public TechRnDownload setTransmitCost(Long transmitCost) {
        this.transmitCost = transmitCost;
        return this;
    }

    public TechRnDownload setTcpCost(Long tcpCost) {
        this.tcpCost = tcpCost;
        return this;
    }

    public TechRnDownload setTlsCost(Long tlsCost) {
        this.tlsCost = tlsCost;
        return this;
    }

    public TechRnDownload setDNSCost(Long dnsCost) {
        this.dnsCost = dnsCost;
        return this;
    }

    public void report() {
        Log.i("Analytics", getClass().getSimpleName() + " " + new Gson().toJson(this));
    }
}
