/*
 * Holds the guard service reply for the live page and offers getters only, so values come from the
 * conversion. Strings the reply leaves out read as null and flags as false.
 */
package com.mm.android.playmodule.entity;

/**
 * 设备实时守护服务信息，由云端应答按字段名转换而来
 */
public class ImsProtectInfo {
    /** 守护状态，页面设置弹窗状态时回传 */
    private String status;
    /**
     * The colours are kept as text exactly as the reply gives them.
     */
    private String statusTitle;
    private String statusTitleBgColor;
    private String statusDesc;
    private String statusDescColor;
    /** 状态图标地址，为空时不显示状态条 */
    private String icon;
    /** 点击状态条打开的地址 */
    private String url;
    /** 需要弹出升级提示 */
    private boolean popFlag;
    private boolean lechangePaas;

    public String getStatus() {
        return status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getStatusTitleBgColor() {
        return statusTitleBgColor;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusDescColor() {
        return statusDescColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPopFlag() {
        return popFlag;
    }

    public boolean isLechangePaas() {
        return lechangePaas;
    }
}
