/*
 * Serializable bean of the lock's reported version strings plus a hasNewVersion flag. Each field
 * starts as null or false and changes only through its setter. No serialVersionUID is declared, so
 * the default one is computed from the class shape; adding, removing or retyping a field makes
 * earlier serialized copies unreadable.
 */
package com.mm.android.blelockmodule.entity.bleEntity;

import java.io.Serializable;

/** The version facts a BLE lock reports, sent to the cloud when the lock's info is updated. */
public class LockUpdateInfo implements Serializable {
    private String vendor;
    private String serial;
    private String catalog;
    private String deviceModel;
    private String language;
    private String standard;
    /**
     * The upper-case start of the name is kept as is. Bean introspection reads getSWVersion as
     * property SWVersion, since a name whose first two letters are capitals is not lower-cased.
     */
    private String SWVersion;
    private String build;
    private String tag1;
    private String tag2;
    /**
     * A plain flag beside the strings; it stays false until setHasNewVersion(true) is called.
     */
    private boolean hasNewVersion;

    /**
     * Named by the JavaBean rule for a boolean field, so bean introspection reads it as property
     * hasNewVersion.
     */
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getSWVersion() {
        return SWVersion;
    }

    public void setSWVersion(String SWVersion) {
        this.SWVersion = SWVersion;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }
}
