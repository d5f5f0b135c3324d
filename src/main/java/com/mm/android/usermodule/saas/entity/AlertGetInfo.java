/*
 * Plain serialisable holder of the alert text and its id, both null until set.
 */
package com.mm.android.usermodule.saas.entity;

import java.io.Serializable;

/**
 * 一条客户端提示（弹窗）内容。
 */
public class AlertGetInfo implements Serializable {
    private String alert;
    private String id;

    public String getAlert() { return alert; }
    public void setAlert(String alert) { this.alert = alert; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
