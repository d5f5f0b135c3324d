package com.mm.android.devicedatamodule.helper;

import android.text.TextUtils;

import com.lc.lib.entity.HomeApInfo;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.mm.android.business.p2p.DeviceLoginParams;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The device data module's helpers: ids joined with commas, IoT keys ("productId$deviceId"), the
 * device SDK's login entries of devices, and a device of the home list as the device cache keeps it.
 */
public final class DeviceDataModuleHelper {

    /** The group that holds every device of the account. */
    public static final long DEFAULT_GROUP_ID = -1L;

    /** Port of a device's login entry when the device names none. */
    private static final int DEFAULT_PORT = 37777;

    private DeviceDataModuleHelper() {
    }

    public static String joinIds(List<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    public static String buildIotKey(String productId, String deviceId) {
        return productId + "$" + deviceId;
    }

    /** Each device's login entry for the device SDK: its serial, port, user name and password. */
    public static List<DeviceLoginParams> toLoginParams(List<DHDevice> devices) {
        List<DeviceLoginParams> list = new ArrayList<>();
        for (DHDevice device : devices) {
            if (device != null) {
                int port = TextUtils.isEmpty(device.getPort()) ? DEFAULT_PORT : Integer.parseInt(device.getPort());
                list.add(new DeviceLoginParams("", device.getDeviceId(), 0, port, device.getDeviceUsername(), device.getDevicePassword()));
            }
        }
        return list;
    }

    /** A device of the home list, with its channels and aps, as the device cache keeps it. */
    public static DHDevice toDevice(HomeDeviceInfo home) {
        DHDevice device = new DHDevice();
        device.setDeviceId(home.getDeviceId());
        device.setProductId(home.getProductId());
        device.setName(home.getName());
        device.setStatus(home.getStatus());
        device.setCatalog(home.getCatalog());
        device.setDeviceModel(home.getDeviceModel());
        device.setAccessType(home.getAccessType());
        device.setChannelNum(home.getChannelNum());
        device.setCanBeUpgrade(home.getCanBeUpgrade());
        device.setAbility(home.getRefs());
        device.setDeviceUsername(home.getDeviceUsername());
        device.setDevicePassword(home.getDevicePassword());
        device.setGrayFlag(home.getGrayFlag());
        List<DHChannel> channels = new ArrayList<>();
        if (home.getChannelList() != null) {
            for (HomeChannelInfo homeChannel : home.getChannelList()) {
                DHChannel channel = new DHChannel();
                channel.setDeviceId(home.getDeviceId());
                channel.setProductId(home.getProductId());
                channel.setChannelId(homeChannel.getChannelId());
                channel.setChannelName(homeChannel.getChannelName());
                channel.setStatus(homeChannel.getStatus());
                channel.setPicUrl(homeChannel.getPicUrl());
                channel.setPicType(homeChannel.getPicType());
                channel.setAbility(homeChannel.getRefs());
                channel.setShareToOthers(homeChannel.getShareToOthers());
                channel.setCanBeUpgrade(homeChannel.getCanBeUpgrade());
                channels.add(channel);
            }
        }
        List<DHAp> aps = new ArrayList<>();
        if (home.getApList() != null) {
            for (HomeApInfo homeAp : home.getApList()) {
                DHAp ap = new DHAp();
                ap.setDeviceId(home.getDeviceId());
                ap.setApId(homeAp.getApId());
                ap.setApName(homeAp.getApName());
                ap.setApType(homeAp.getApType());
                ap.setApStatus(homeAp.getStatus());
                ap.setCanBeUpgrade(homeAp.getCanBeUpgrade());
                aps.add(ap);
            }
        }
        device.setChannels(channels);
        device.setNetChannels(new ArrayList<>(channels));
        device.setAps(aps);
        device.setNetAps(new ArrayList<>(aps));
        return device;
    }
}
