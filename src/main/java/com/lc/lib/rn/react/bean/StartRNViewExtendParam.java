/*
 * A plain Serializable bean whose four strings stay null until set; given to LCReactView as an
 * extend parameter, Gson writes it as JSON keyed by the field names and leaves out the null ones.
 */
package com.lc.lib.rn.react.bean;

import java.io.Serializable;

/**
 * 内嵌 RN 视图的扩展参数：产品、设备、通道与视图标识。
 */
public class StartRNViewExtendParam implements Serializable {

    private String pid;
    private String did;
    private String cid;
    private String viewTag;

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getViewTag() { return viewTag; }
    public void setViewTag(String viewTag) { this.viewTag = viewTag; }
}
