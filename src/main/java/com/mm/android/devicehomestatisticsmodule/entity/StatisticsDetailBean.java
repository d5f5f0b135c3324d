/*
 * Describes one device in the statistics lists. Most fields are plain strings such as ids, names,
 * icon references, role, status and error or battery values. apList and channelList nest
 * StatisticsApBean and StatisticsChannelBean entries, so one device can carry its access points
 * and channels. StatisticsBean and StatisticsAbnormalDetailBean hold lists of this type.
 */
package com.mm.android.devicehomestatisticsmodule.entity;

import com.lc.btl.lf.bean.DataInfo;

import java.util.List;

public class StatisticsDetailBean extends DataInfo {
    /**
     * The list is null until setApList runs; callers must check for null before iterating.
     */
    private List<StatisticsApBean> apList;
    private String catalog;
    private String catalogIcon;
    private String channelCatalogIcon;
    /**
     * A device-level channel id and name sit beside channelList, so a device can carry a single
     * channel directly as well as a list.
     */
    private String channelId;
    private List<StatisticsChannelBean> channelList;
    private String channelName;
    /**
     * This number is stored apart from channelList and is not derived from its size, so the two
     * can disagree; it defaults to 0.
     */
    private int channelNum;
    private String deviceId;
    /**
     * The error value is kept as text with no parsing or range check.
     */
    private String errorValue;
    private String icon;
    /**
     * The flag starts false for every new instance and changes only through setFold.
     */
    private boolean isFold = false;
    private String jumpAddress;
    private String lastOffLineTime;
    /**
     * Lock and video battery values are both strings, so no numeric range is enforced here; the
     * name is used as it stands.
     */
    private String lockBettery;
    /**
     * This int defaults to 0 when never set.
     */
    private int multiView;
    private String name;
    private String productId;
    private String role;
    private String status;
    private String videoBattery;

    public List<StatisticsApBean> getApList() {
        return this.apList;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getCatalogIcon() {
        return this.catalogIcon;
    }

    public String getChannelCatalogIcon() {
        return this.channelCatalogIcon;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * The stored list reference itself is returned, so changes made through it change this bean.
     */
    public List<StatisticsChannelBean> getChannelList() {
        return this.channelList;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public int getChannelNum() {
        return this.channelNum;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getErrorValue() {
        return this.errorValue;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getJumpAddress() {
        return this.jumpAddress;
    }

    public String getLastOffLineTime() {
        return this.lastOffLineTime;
    }

    public String getLockBettery() {
        return this.lockBettery;
    }

    public int getMultiView() {
        return this.multiView;
    }

    public String getName() {
        return this.name;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getRole() {
        return this.role;
    }

    public String getStatus() {
        return this.status;
    }

    public String getVideoBattery() {
        return this.videoBattery;
    }

    /**
     * The getter uses the is-prefix form while its setter is setFold, so both names must change
     * together to keep the accessor pair intact.
     */
    public boolean isFold() {
        return this.isFold;
    }

    /**
     * The caller's list reference is kept without copying; later edits to that list show through
     * getApList.
     */
    public void setApList(List<StatisticsApBean> apList) {
        this.apList = apList;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCatalogIcon(String catalogIcon) {
        this.catalogIcon = catalogIcon;
    }

    public void setChannelCatalogIcon(String channelCatalogIcon) {
        this.channelCatalogIcon = channelCatalogIcon;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * As with apList, the reference is stored directly, and passing null clears the channels.
     */
    public void setChannelList(List<StatisticsChannelBean> channelList) {
        this.channelList = channelList;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorValue(String errorValue) {
        this.errorValue = errorValue;
    }

    public void setFold(boolean isFold) {
        this.isFold = isFold;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
    }

    public void setLastOffLineTime(String lastOffLineTime) {
        this.lastOffLineTime = lastOffLineTime;
    }

    /**
     * The setter keeps the field's spelling, so any lookup by property name must use the same
     * name.
     */
    public void setLockBettery(String lockBettery) {
        this.lockBettery = lockBettery;
    }

    public void setMultiView(int multiView) {
        this.multiView = multiView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Like lockBettery, the value is stored as free text.
     */
    public void setVideoBattery(String videoBattery) {
        this.videoBattery = videoBattery;
    }
}
