/*
 * A serializable shortcut bean whose five strings are stored as given. showModel is a plain string
 * rather than the nested enum, so any value can be stored in it.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 首页设备卡片上的快捷入口：图标、标题、跳转地址及其显示位置。
 */
public class ShortCut implements Serializable {

    /**
     * No field here uses this enum, and setShowModel accepts any string, so nothing ties the
     * stored value to these four lowercase constants.
     */
    public enum ShowModel { small, large, both, inner }

    private String title;
    private String icon;
    private String action;
    private String showModel;
    private String viewId;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getShowModel() { return showModel; }
    public void setShowModel(String showModel) { this.showModel = showModel; }
    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }
}
