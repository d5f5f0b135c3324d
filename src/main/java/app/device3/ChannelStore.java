/*
 * Holds each device's channels in a map of device id to an insertion-ordered map of channel id to
 * DHChannel. Stored objects are clones in and clones out, and setters change the stored channel in
 * place through edit (one channel) or editAll (every channel of a device). Updates for an unknown
 * device or channel are ignored. Three side maps, keyed by "deviceId$channelId", hold save
 * timestamps, indexes and channel types; only release clears them. Every access goes through the
 * store's lock.
 */
package app.device3;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHChannelExtra;
import com.mm.android.unifiedapimodule.entity.device.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.android.unifiedapimodule.entity.device.things.WifiStateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored channels of each device, in the order they were added: the device cache manager writes
 * each change here as well as on the cached channel. Lookups hand out copies.
 */
public class ChannelStore {

    private interface Edit {
        void apply(DHChannel channel);
    }

    private final Map<String, LinkedHashMap<String, DHChannel>> channels = new LinkedHashMap<>();
    /**
     * Composite key to the timestamp given to saveChannels.
     */
    private final Map<String, Long> savedAt = new LinkedHashMap<>();
    private final Map<String, Integer> indexes = new LinkedHashMap<>();
    private final Map<String, String> channelTypes = new LinkedHashMap<>();

    /**
     * Joins the ids with "$": ("d1", "2") gives "d1$2"; a null id appears as "null".
     */
    private static String key(String deviceId, String channelId) {
        return deviceId + "$" + channelId;
    }

    private synchronized void edit(String deviceId, String channelId, Edit edit) {
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        // A null channel id or unknown device skips the edit instead of throwing.
        DHChannel channel = ofDevice == null || channelId == null ? null : ofDevice.get(channelId);
        if (channel != null) {
            edit.apply(channel);
        }
    }

    /**
     * Applies the edit to every stored channel of the device, in insertion order.
     */
    private synchronized void editAll(String deviceId, Edit edit) {
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        if (ofDevice != null) {
            for (DHChannel channel : ofDevice.values()) {
                edit.apply(channel);
            }
        }
    }

    public synchronized void addChannels(List<DHChannel> list) {
        if (list == null) {
            return;
        }
        for (DHChannel channel : list) {
            // Null entries and channels without a device id are skipped; an existing channel id is
            // replaced in place, keeping its position.
            if (channel != null && channel.getDeviceId() != null) {
                LinkedHashMap<String, DHChannel> ofDevice = channels.get(channel.getDeviceId());
                if (ofDevice == null) {
                    ofDevice = new LinkedHashMap<>();
                    channels.put(channel.getDeviceId(), ofDevice);
                }
                ofDevice.put(channel.getChannelId(), (DHChannel) channel.clone());
            }
        }
    }

    /** Keeps the channels, noting when they were saved. */
    public synchronized void saveChannels(List<DHChannel> list, long timestamp) {
        // Stores the clones first, then records the timestamp for each non-null channel in the
        // list.
        addChannels(list);
        if (list != null) {
            for (DHChannel channel : list) {
                if (channel != null) {
                    savedAt.put(key(channel.getDeviceId(), channel.getChannelId()), timestamp);
                }
            }
        }
    }

    public synchronized void removeNetChannels(String deviceId) {
        // Drops every channel of the device; the side maps keep their entries.
        channels.remove(deviceId);
    }

    public synchronized void clearChannels(String deviceId) {
        // Same effect as removeNetChannels: the device's whole channel map is removed.
        channels.remove(deviceId);
    }

    public synchronized void removeChannel(String deviceId, String channelId) {
        // Removes one channel; the device's map remains even if this leaves it empty.
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        if (ofDevice != null) {
            ofDevice.remove(channelId);
        }
    }

    public synchronized DHChannel getChannel(String deviceId, String channelId) {
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        DHChannel channel = ofDevice == null || channelId == null ? null : ofDevice.get(channelId);
        return channel == null ? null : (DHChannel) channel.clone();
    }

    public synchronized List<DHChannel> getChannels(String deviceId) {
        List<DHChannel> list = new ArrayList<>();
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        if (ofDevice != null) {
            for (DHChannel channel : ofDevice.values()) {
                list.add((DHChannel) channel.clone());
            }
        }
        return list;
    }

    /** No local extra is kept for a channel the store does not hold. */
    public synchronized DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        LinkedHashMap<String, DHChannel> ofDevice = channels.get(deviceId);
        // A held channel gets a new empty DHChannelExtra on each call; an unknown one gets null.
        return ofDevice != null && channelId != null && ofDevice.containsKey(channelId) ? new DHChannelExtra() : null;
    }

    public void setOwner(String deviceId, final String status) {
        // Writes the same status to every stored channel of the device.
        editAll(deviceId, channel -> channel.setStatus(status));
    }

    public void setStatus(String deviceId, String channelId, final String status) {
        edit(deviceId, channelId, channel -> channel.setStatus(status));
    }

    public void setElectricInfo(String deviceId, String channelId, final String type, final String electric, final String alkElec, final String litElec) {
        edit(deviceId, channelId, channel -> {
            channel.setElectricType(type);
            channel.setElectric(electric);
            channel.setAlkElec(alkElec);
            channel.setLitElec(litElec);
        });
    }

    public void setElectricInfos(String deviceId, List<DeviceEletricInfo> infos) {
        if (infos == null) {
            return;
        }
        for (final DeviceEletricInfo info : infos) {
            if (info != null) {
                // The numeric channel id is turned into a string to match the stored keys, so 0
                // looks up "0".
                edit(deviceId, String.valueOf(info.getChannelId()), channel -> {
                    channel.setElectricType(info.getType());
                    channel.setElectric(info.getElectric());
                    channel.setAlkElec(info.getAlkElec());
                    channel.setLitElec(info.getLitElec());
                    // Unlike setElectricInfo, this also copies the report time.
                    channel.setReportTime(info.getReportTime());
                });
            }
        }
    }

    public void setWifiStates(String deviceId, List<WifiStateInfo> states) {
        if (states == null) {
            return;
        }
        for (final WifiStateInfo state : states) {
            if (state != null) {
                edit(deviceId, String.valueOf(state.getChannelId()), channel -> {
                    // The boolean becomes "exist" or "noExist", and the intensity is stored as its
                    // decimal string.
                    channel.setWifiLinkEnable(state.isLinkEnable() ? "exist" : "noExist");
                    channel.setWifiSsId(state.getSSID());
                    channel.setWifiIntensity(String.valueOf(state.getIntensity()));
                });
            }
        }
    }

    public void setRemindStatus(String deviceId, String channelId, final String remindStatus) {
        edit(deviceId, channelId, channel -> channel.setRemindStatus(remindStatus));
    }

    public synchronized void setChannelType(String deviceId, String channelId, String type) {
        // Writes only the side map, so it takes effect even for a channel the store does not hold.
        channelTypes.put(key(deviceId, channelId), type);
    }

    public synchronized void setChannelIndex(String deviceId, String channelId, int index) {
        // Like setChannelType, this needs no stored channel and goes into its own map.
        indexes.put(key(deviceId, channelId), index);
    }

    public void setWifi(String deviceId, String channelId, final String linkEnable, final String ssid, final String intensity) {
        edit(deviceId, channelId, channel -> {
            channel.setWifiLinkEnable(linkEnable);
            channel.setWifiSsId(ssid);
            channel.setWifiIntensity(intensity);
        });
    }

    public void setShareFunctions(String deviceId, String channelId, final String shareFunctions) {
        edit(deviceId, channelId, channel -> channel.setShareFunctions(shareFunctions));
    }

    public void setCameraName(String deviceId, String channelId, final String cameraStatus) {
        edit(deviceId, channelId, channel -> channel.setCameraStatus(cameraStatus));
    }

    public void setShareToOthers(String deviceId, String channelId, final String shareToOthers) {
        edit(deviceId, channelId, channel -> channel.setShareToOthers(shareToOthers));
    }

    public void setVasRight(String deviceId, String channelId, final VasRight right) {
        edit(deviceId, channelId, channel -> channel.setVasRights(right));
    }

    public void setPic(String deviceId, String channelId, final String picType, final String picUrl) {
        // Type and URL are set together under one lock, so no reader sees one without the other.
        edit(deviceId, channelId, channel -> {
            channel.setPicType(picType);
            channel.setPicUrl(picUrl);
        });
    }

    public void setChannelName(String deviceId, String channelId, final String name) {
        edit(deviceId, channelId, channel -> channel.setChannelName(name));
    }

    /**
     * Empties the channel map and all three side maps together.
     */
    public synchronized void release() {
        channels.clear();
        savedAt.clear();
        indexes.clear();
        channelTypes.clear();
    }
}
