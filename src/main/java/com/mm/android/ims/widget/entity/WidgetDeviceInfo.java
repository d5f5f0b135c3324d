/*
 * Holds one device's widget fields as plain properties, each with a getter and setter that do no
 * checks, so any value, null included, is kept as given. DeviceSingleWidgetProvider reads its name
 * for the widget text.
 */
package com.mm.android.ims.widget.entity;

import com.lc.lib.entity.HomePage;

import java.io.Serializable;
import java.util.List;

/**
 * One device as the home screen widgets show it, copied from the home device list (its first small
 * shortcut too); kept as JSON by the widget store.
 */
public class WidgetDeviceInfo implements Serializable {
    /**
     * With no initializers, a new instance has every boolean false, every count 0 and every other
     * field null until a setter fills it.
     */
    private boolean multiViewDevice;
    private String deviceId;
    private String productId;
    private String channelId;
    private String icon;
    private String name;
    private String catalog;
    private List<HomePage> homepage;
    /**
     * Plain counts that stay 0 until set; no setter checks them against each other or rejects
     * negative values.
     */
    private int channelNum;
    private int channelListSize;
    private int apListSize;
    /**
     * Flags and states are kept as strings and are not parsed into booleans or enums here.
     */
    private String shareToOthers;
    private String status;
    private String alarmMode;
    private String ownerNickname;
    private String groupControlFlg;
    /**
     * The shortcut action and icon are set and read separately; nothing here keeps them paired.
     */
    private String shortcutsAction;
    private String shortcutsIcon;

    public boolean isMultiViewDevice() {
        return multiViewDevice;
    }

    public void setMultiViewDevice(boolean multiViewDevice) {
        this.multiViewDevice = multiViewDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * DeviceSingleWidgetProvider puts this value straight into the widget text, so a null name is
     * passed on as it is.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public List<HomePage> getHomepage() {
        return homepage;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getHomepage.
     */
    public void setHomepage(List<HomePage> homepage) {
        this.homepage = homepage;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getChannelListSize() {
        return channelListSize;
    }

    public void setChannelListSize(int channelListSize) {
        this.channelListSize = channelListSize;
    }

    public int getApListSize() {
        return apListSize;
    }

    public void setApListSize(int apListSize) {
        this.apListSize = apListSize;
    }

    public String getShareToOthers() {
        return shareToOthers;
    }

    public void setShareToOthers(String shareToOthers) {
        this.shareToOthers = shareToOthers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(String alarmMode) {
        this.alarmMode = alarmMode;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public void setOwnerNickname(String ownerNickname) {
        this.ownerNickname = ownerNickname;
    }

    public String getGroupControlFlg() {
        return groupControlFlg;
    }

    public void setGroupControlFlg(String groupControlFlg) {
        this.groupControlFlg = groupControlFlg;
    }

    public String getShortcutsAction() {
        return shortcutsAction;
    }

    public void setShortcutsAction(String shortcutsAction) {
        this.shortcutsAction = shortcutsAction;
    }

    public String getShortcutsIcon() {
        return shortcutsIcon;
    }

    public void setShortcutsIcon(String shortcutsIcon) {
        this.shortcutsIcon = shortcutsIcon;
    }
}
