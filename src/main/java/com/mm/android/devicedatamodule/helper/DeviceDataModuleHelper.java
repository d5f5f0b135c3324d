package com.mm.android.devicedatamodule.helper;

import android.text.TextUtils;

import com.lc.device.model.BasicApInfo;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.business.p2p.DeviceLoginParams;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The device data module's helpers: ids joined with commas, IoT keys ("productId$deviceId"), the
 * device SDK's login entries of devices, and a device of the device SDK's cache as the device cache keeps it.
 */
public final class DeviceDataModuleHelper {

    /** The group that holds every device of the account. */
    public static final long DEFAULT_GROUP_ID = -1L;

    /** Port of a device's login entry when the device names none. */
    private static final int DEFAULT_PORT = 37777;

    private DeviceDataModuleHelper() {
    }

    /** Whether the device has one channel at most, so its settings are the device's own. */
    public static boolean isSingleChannel(DHDevice device) {
        return device.getChannels() == null || device.getChannels().size() <= 1;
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

    /** A device of the device SDK's cache (which the home list fills), with its channels and aps, as the device cache keeps it. */
    public static DHDevice toDevice(BasicDeviceInfo basic) {
        DHDevice device = new DHDevice();
        device.setDeviceId(basic.getDeviceId());
        device.setProductId(basic.getProductId());
        device.setName(basic.getName());
        device.setStatus(basic.getStatus());
        device.setCatalog(basic.getCatalog());
        device.setDeviceModel(basic.getDeviceModel());
        device.setAccessType(basic.getAccessType());
        device.setChannelNum(basic.getChannelNum());
        device.setCanBeUpgrade(basic.getCanBeUpgrade());
        device.setAbility(basic.getDeviceRefs());
        device.setShareStatus(basic.getRole());
        device.setDeviceUsername(basic.getDeviceUsername());
        device.setDevicePassword(basic.devicePasswordOf());
        device.setGrayFlag(basic.getGrayFlag());
        // the TLS switch the cloud keeps among the device's properties (the SaaS provider's "ability.tlsEnable")
        device.setTlsEnable("on".equals(basic.getProperties().get("ability.tlsEnable")));
        List<DHChannel> channels = new ArrayList<>();
        for (BasicChannelInfo basicChannel : basic.getChannelList()) {
            DHChannel channel = new DHChannel();
            channel.setDeviceId(basic.getDeviceId());
            channel.setProductId(basic.getProductId());
            channel.setChannelId(basicChannel.getChannelId());
            channel.setChannelName(basicChannel.getChannelName());
            channel.setStatus(basicChannel.getStatus());
            channel.setPicUrl(basicChannel.getPicUrl());
            channel.setPicType(basicChannel.getPicType());
            channel.setAbility(basicChannel.getRefs());
            channel.setDeviceAbility(basic.getDeviceRefs());
            channel.setShareStatus(basicChannel.getRole());
            channel.setCanBeUpgrade(basicChannel.getCanBeUpgrade());
            channels.add(channel);
        }
        List<DHAp> aps = new ArrayList<>();
        for (BasicApInfo basicAp : basic.getApList()) {
            DHAp ap = new DHAp();
            ap.setDeviceId(basic.getDeviceId());
            ap.setApId(basicAp.getApId());
            ap.setApName(basicAp.getApName());
            ap.setApStatus(basicAp.getStatus());
            ap.setShareStatus(basicAp.getRole());
            ap.setCanBeUpgrade(basicAp.getCanBeUpgrade());
            aps.add(ap);
        }
        device.setChannels(channels);
        device.setNetChannels(new ArrayList<>(channels));
        device.setAps(aps);
        device.setNetAps(new ArrayList<>(aps));
        return device;
    }
}
