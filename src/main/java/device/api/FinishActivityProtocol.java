/*
 * Maps the response of the device list page into DeviceLite objects, in list order. Each element's
 * scalar fields are copied one to one, and its channel and access point entries become ChannelLite
 * and ApLite children appended to the lite's own lists. The class has only a static helper and a
 * private constructor, so it cannot be instantiated from outside.
 */
package device.api;

import com.lc.device.model.ApLite;
import com.lc.device.model.ChannelLite;
import com.lc.device.model.DeviceLite;
import com.lc.lib.entity.api.BasicList;

import java.util.ArrayList;
import java.util.List;

/**
 * 把设备列表分页查询（device.list.BasicList）的返回转成设备简要信息（DeviceLite）列表。
 */
final class FinishActivityProtocol {

    private FinishActivityProtocol() {
    }

    /**
     * A missing page gives an empty list; each device keeps its channels and accessories.
     */
    static List<DeviceLite> toDeviceLiteList(BasicList.ResponseData data, long groupId) {
        List<DeviceLite> lites = new ArrayList<>();
        // A null response or a null device list gives an empty, modifiable list, so the caller
        // never receives null.
        if (data == null || data.deviceList == null) {
            return lites;
        }
        for (BasicList.ResponseData.DeviceListElement element : data.deviceList) {
            DeviceLite lite = new DeviceLite();
            lite.setProductId(element.productId);
            lite.setDeviceId(element.deviceId);
            lite.setDeviceName(element.deviceName);
            lite.setCatalog(element.catalog);
            lite.setDeviceModel(element.deviceModel);
            lite.setDeviceModelName(element.deviceModelName);
            lite.setChannelNum(element.channelNum);
            lite.setMultiView(element.multiView);
            lite.setCatalogIcon(element.catalogIcon);
            lite.setGroupControlFlg(element.groupControlFlg);
            lite.setFamilyId(element.familyId);
            lite.setFamilyName(element.familyName);
            lite.setOwnerNickname(element.ownerNickname);
            lite.setRole(element.role);
            // Null channel or access point lists are skipped, so the device is still added, with
            // no children of that kind.
            if (element.channelList != null) {
                for (BasicList.ResponseData.DeviceListElement.ChannelListElement channel : element.channelList) {
                    // Each ChannelLite repeats the parent's productId and deviceId alongside its
                    // own fields.
                    lite.getChannelLites().add(new ChannelLite(element.productId, element.deviceId, channel.channelId,
                            channel.channelName, channel.catalogIcon, channel.role, channel.familyName, channel.expireTime));
                }
            }
            if (element.apList != null) {
                for (BasicList.ResponseData.DeviceListElement.ApListElement ap : element.apList) {
                    lite.getApLites().add(new ApLite(element.productId, element.deviceId, ap.apId, ap.apName,
                            ap.catalogIcon, ap.familyName));
                }
            }
            // The device is appended after its children are filled, one entry per response
            // element, with no de-duplication.
            lites.add(lite);
        }
        return lites;
    }
}
