/*
 * Serializable bean of four string fields with plain getters and setters; nothing is checked or
 * defaulted, so any field that is never set stays null when the object is serialized or passed on.
 */
package com.mm.lc.media.preview.entity;

import java.io.Serializable;

/**
 * 打开 RN 设置页某一页时带的参数：设备、产品、通道与页面标签。
 */
public class StartRNPageTagExtendParam implements Serializable {

    private String did;
    private String pid;
    private String cid;
    private String pageTag;

    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getPageTag() { return pageTag; }
    public void setPageTag(String pageTag) { this.pageTag = pageTag; }
}
