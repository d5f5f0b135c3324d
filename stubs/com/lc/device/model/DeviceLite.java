// Stand-in for the maker's device SDK (not served): the short form of a device that the home list and the
// pages beside it keep (ids, names, catalog, model, family, channels and accessories).
package com.lc.device.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceLite extends BaseDeviceLite {
    private String productId;
    private String deviceId;
    private String deviceName;
    private String catalog;
    private String deviceModel;
    private String deviceModelName;
    private int channelNum;
    private int multiView;
    private String catalogIcon;
    private String groupControlFlg;
    private String familyId;
    private String familyName;
    private String ownerNickname;
    private String role;
    private List<ChannelLite> channelLites = new ArrayList<>();
    private List<ApLite> apLites = new ArrayList<>();

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    @Override
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceModelName() { return deviceModelName; }
    public void setDeviceModelName(String deviceModelName) { this.deviceModelName = deviceModelName; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public int getMultiView() { return multiView; }
    public void setMultiView(int multiView) { this.multiView = multiView; }
    public String getCatalogIcon() { return catalogIcon; }
    public void setCatalogIcon(String catalogIcon) { this.catalogIcon = catalogIcon; }
    public String getGroupControlFlg() { return groupControlFlg; }
    public void setGroupControlFlg(String groupControlFlg) { this.groupControlFlg = groupControlFlg; }
    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public String getOwnerNickname() { return ownerNickname; }
    public void setOwnerNickname(String ownerNickname) { this.ownerNickname = ownerNickname; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public List<ChannelLite> getChannelLites() { return channelLites; }
    public void setChannelLites(List<ChannelLite> channelLites) { this.channelLites = channelLites; }
    public List<ApLite> getApLites() { return apLites; }
    public void setApLites(List<ApLite> apLites) { this.apLites = apLites; }

    @Override
    public List<String> getChannelIdList() {
        List<String> ids = new ArrayList<>();
        for (ChannelLite channel : channelLites) {
            ids.add(channel.getChannelId());
        }
        return ids;
    }

    @Override
    public List<String> getApIdList() {
        List<String> ids = new ArrayList<>();
        for (ApLite ap : apLites) {
            ids.add(ap.getApId());
        }
        return ids;
    }

    /** A copy with its own channel and accessory lists. */
    @Override
    public DeviceLite clone() {
        DeviceLite copy = new DeviceLite();
        copy.productId = productId;
        copy.deviceId = deviceId;
        copy.deviceName = deviceName;
        copy.catalog = catalog;
        copy.deviceModel = deviceModel;
        copy.deviceModelName = deviceModelName;
        copy.channelNum = channelNum;
        copy.multiView = multiView;
        copy.catalogIcon = catalogIcon;
        copy.groupControlFlg = groupControlFlg;
        copy.familyId = familyId;
        copy.familyName = familyName;
        copy.ownerNickname = ownerNickname;
        copy.role = role;
        copy.channelLites = new ArrayList<>(channelLites);
        copy.apLites = new ArrayList<>(apLites);
        return copy;
    }
}
