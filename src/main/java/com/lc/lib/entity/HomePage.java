/*
 * A mutable, serializable bean of five nullable strings with plain getters and setters and no
 * logic or checks. Every field stays null until its setter is called, so readers must handle
 * absent values.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 设备卡片上展示的一项属性：属性编号、值、图标与内容。
 */
public class HomePage implements Serializable {

    /**
     * Holds the property number that the other four fields describe; nothing here requires it to
     * be set.
     */
    private String property;
    private String propertyValue;
    private String propertyIcon;
    private String propertyContent;
    private String propertyArea;

    public String getProperty() { return property; }
    public void setProperty(String property) { this.property = property; }
    public String getPropertyValue() { return propertyValue; }
    public void setPropertyValue(String propertyValue) { this.propertyValue = propertyValue; }
    public String getPropertyIcon() { return propertyIcon; }
    public void setPropertyIcon(String propertyIcon) { this.propertyIcon = propertyIcon; }
    public String getPropertyArea() { return propertyArea; }
    public void setPropertyArea(String propertyArea) { this.propertyArea = propertyArea; }
    public String getPropertyContent() { return propertyContent; }
    public void setPropertyContent(String propertyContent) { this.propertyContent = propertyContent; }
}
