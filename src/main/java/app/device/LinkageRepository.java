/*
 * Manages linkages between one device, identified by the device id and owner id given at
 * construction, and other channels the user owns. Each LinkageApi method wraps its server call in
 * a FailHandlingTask, which TaskRunner runs under a task name with failure messages suppressed.
 * Results go to the caller's Handler as what=1 with the result in obj, and exceptions go through
 * DeviceUtils.handleError to the same handler. setLinkageList also merges the server's can-link
 * list with channels from the device cache to produce LinkageDeviceInfo rows.
 */
package app.device;

import android.os.Handler;

import app.http.FailHandlingTask;
import app.provider.ProviderLocator;
import authority.ChannelRecordAuthority;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.devicemanager.entity.LinkageDeviceInfo;
import com.mm.android.devicemodule.devicemanager.helper.DeviceUtils;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.ArrayList;
import java.util.List;

import task.TaskRunner;

public class LinkageRepository implements LinkageApi {

    private String ownerId;
    private String deviceId;

    public LinkageRepository(String deviceId, String ownerId) {
        this.ownerId = ownerId;
        this.deviceId = deviceId;
    }

    /**
     * Builds one row per cached channel that is not shared, has RemoteControl at device level, and
     * whose device is not in the IHG catalog. It then updates each row that has an entry with the
     * same device and channel id in linkageInfos; rows without such an entry keep the defaults
     * from toLinkageDeviceInfo. linkageList marks rows as already linked, and index, unless -1,
     * picks the linkageList entry whose row is flagged current.
     */
    private List<LinkageDeviceInfo> buildLinkageDevices(List<LinkageInfo> linkageInfos, List<LinkageInfo> linkageList, int index) {
        DHDevice dhDevice;
        DHChannel dhChannel;
        //本地过滤出可联动的设备
        List<DHDevice> dhDevices = ProviderLocator.getDeviceCacheManager().getDeviceList();
        List<DHChannel> tempList = null;
        if (dhDevices != null && dhDevices.size() > 0) {
            tempList = new ArrayList();
            for (DHDevice entity : dhDevices) {
                tempList.addAll(entity.getChannels());
            }
        }

        // Null when the cache holds no channels, in which case an empty list is returned.
        List<DHChannel> temList = (tempList != null && tempList.size() > 0) ? new ArrayList<>(tempList) : null;

        List<LinkageDeviceInfo> linkageDevices = new ArrayList<>();
        if (temList != null) {
            for (DHChannel entity : temList) {
                if (!entity.isShared() && entity.hasAbilityInDevice("RemoteControl")) {//过滤掉共享设备
                    dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(entity.getDeviceId());
                    if (dhDevice != null
                            && !DHDevice.DeviceCatalog.IHG.name().equals(dhDevice.getCatalog())) {
                        linkageDevices.add(toLinkageDeviceInfo(entity));
                    }
                }
            }

            //组合返回的设备数据
            for (LinkageDeviceInfo linkageDevice : linkageDevices) {
                for (LinkageInfo linkageInfo : linkageInfos) {
                    if (linkageInfo.getLinkChannelId().equals(linkageDevice.getChannelId())
                            && linkageInfo.getLinkDeviceId().equals(linkageDevice.getDeviceId())) {
                        // The channel is read again from the cache, and the row is updated only
                        // when that channel is still there.
                        dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(linkageDevice.getDeviceId());
                        if (dhDevice != null) {
                            dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(linkageDevice.getDeviceId(), linkageDevice.getChannelId());
                        } else {
                            dhChannel = null;
                        }
                        if (dhChannel != null) {
                            linkageDevice.setDeviceId(linkageInfo.getLinkDeviceId());
                            linkageDevice.setChannelId(linkageInfo.getLinkChannelId());
                            linkageDevice.setChannelUUid(dhChannel.getUuid());
                            linkageDevice.setIsOnLine(DHChannel.ChannelState.online.name().equals(dhChannel.getStatus()) || DHChannel.ChannelState.sleep.name().equals(dhChannel.getStatus()));
                            linkageDevice.setIsLinkage(false);
                            linkageDevice.setIsCurrentIndex(false);
                            // Example: with linkageList [A, B] and index 1, the rows for A and B
                            // both get isLinkage and their action ids, and only B's row gets
                            // isCurrentIndex.
                            if (!linkageList.isEmpty()) {
                                for (LinkageInfo entity : linkageList) {
                                    if (entity.getLinkDeviceId().equals(linkageInfo.getLinkDeviceId())
                                            && entity.getLinkChannelId().equals(linkageInfo.getLinkChannelId())) {//判断是否已经存在添加的联动列表中
                                        linkageDevice.setIsLinkage(true);
                                        linkageDevice.setActionId(entity.getActionId());
                                        if (index != -1) {
                                            LinkageInfo info = linkageList.get(index);
                                            if (info.getLinkDeviceId().equals(linkageInfo.getLinkDeviceId())
                                                    && info.getLinkChannelId().equals(linkageInfo.getLinkChannelId())) {
                                                linkageDevice.setIsCurrentIndex(true);
                                            }
                                        }
                                    }
                                }
                            }
                            // The server's exceed flag sets isLinkageMax, and isEnable and isPTZ
                            // are recomputed from the cached channel's device-level abilities,
                            // replacing the values from toLinkageDeviceInfo.
                            linkageDevice.setIsLinkageMax(linkageInfo.getIsExceed());
                            linkageDevice.setIsEnable(dhChannel.hasAbilityInDevice("RemoteControl"));
                            linkageDevice.setIsPTZ(dhChannel.hasAbilityInDevice("PTZ") || dhChannel.hasAbilityInDevice("PT"));
                        }
                    }
                }
            }
        }
        return linkageDevices;
    }

    /**
     * Maps a cached channel to a row with defaults: not linked, not current, not at max. isEnable
     * and isPTZ are true when either the channel or its cached device reports the ability, and PTZ
     * also accepts PT.
     */
    private LinkageDeviceInfo toLinkageDeviceInfo(DHChannel entity) {
        DHDevice dhDevice;
        LinkageDeviceInfo linkageDevice = new LinkageDeviceInfo();
        linkageDevice.setDeviceId(entity.getDeviceId());
        linkageDevice.setDeviceUuid(entity.getDeviceId());
        linkageDevice.setChannelId(entity.getChannelId());
        linkageDevice.setChannelUUid(entity.getUuid());
        linkageDevice.setName(ChannelRecordAuthority.getDisplayName(true,
                ProviderLocator.getDeviceCacheManager().getDevice(entity.getDeviceId()), false, entity.getChannelName()));
        linkageDevice.setIsOnLine(DHChannel.ChannelState.online.name().equalsIgnoreCase(entity.getStatus()) || DHChannel.ChannelState.sleep.name().equalsIgnoreCase(entity.getStatus()));
        linkageDevice.setIsLinkage(false);
        linkageDevice.setIsCurrentIndex(false);
        linkageDevice.setIsLinkageMax(false);
        dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(entity.getDeviceId());
        linkageDevice.setIsEnable(entity.hasAbility("RemoteControl") || (dhDevice != null && dhDevice.hasAbility("RemoteControl")));
        linkageDevice.setIsPTZ(entity.hasAbility("PTZ") || (dhDevice != null && dhDevice.hasAbility("PTZ"))
                || entity.hasAbility("PT") || (dhDevice != null && dhDevice.hasAbility("PT")));
        return linkageDevice;
    }


    /**
     * Deletes the linkage whose action id is on the first list entry, with a 15-second timeout,
     * and posts the boolean result. A null or empty list posts no message.
     */
    @Override
    public void setLinkages(final List<LinkageInfo> linkages, final Handler resultHandler) {
        FailHandlingTask task = new FailHandlingTask() {
            @Override
            public HttpResponse onBackground() throws Exception {
                if (linkages != null && !linkages.isEmpty()) {
                    boolean result = ProviderLocator.getDHDeviceSaaSProvider().deleteLinkage(linkages.get(0).getActionId(), 15000);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, result).sendToTarget();
                    }
                }
                return null;
            }

            @Override
            public void onException(Throwable ex) {
                super.onException(ex);
                DeviceUtils.handleError(ex, resultHandler);
            }
        };
        TaskRunner.run("deleteLinkagesAsync", task.setShowFailureMessageAlias(false));
    }

    /**
     * Adds a linkage from this device and owner to the given channel, passing whether it has a
     * preset, and posts the boolean result.
     */
    @Override
    public void setLinkage(final LinkageInfo linkageInfo, final Handler resultHandler) {
        FailHandlingTask task = new FailHandlingTask() {
            @Override
            public HttpResponse onBackground() throws Exception {
                boolean result = ProviderLocator.getDHDeviceSaaSProvider().addLinkage(deviceId, ownerId, linkageInfo.getLinkDeviceId(), linkageInfo.getLinkChannelId(),
                        linkageInfo.isHasPreset(), 15000);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, result).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable ex) {
                super.onException(ex);
                DeviceUtils.handleError(ex, resultHandler);
            }
        };
        TaskRunner.run("addLinkageAsync", task.setShowFailureMessageAlias(false));
    }

    /**
     * Posts the server's linkage list for this device and owner, fetched with a 15-second timeout.
     */
    @Override
    public void getLinkageState(final Handler resultHandler) {
        FailHandlingTask task = new FailHandlingTask() {
            @Override
            public void onException(Throwable ex) {
                super.onException(ex);
                DeviceUtils.handleError(ex, resultHandler);
            }

            @Override
            public HttpResponse onBackground() throws Exception {
                List<LinkageInfo> list = ProviderLocator.getDHDeviceSaaSProvider().getLinkageList(deviceId, ownerId, 15 * 1000);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, list).sendToTarget();
                }
                return null;
            }
        };
        TaskRunner.run("getLinkageListAsync", task.setShowFailureMessageAlias(false));
    }

    /**
     * Collects channels of non-shared cached devices, asks the server which of them can be linked,
     * then posts the rows built by buildLinkageDevices. That method reads the cache again and
     * applies its own per-channel shared filter.
     */
    @Override
    public void setLinkageList(final List<LinkageInfo> linkageList, final int index, final Handler resultHandler) {
        FailHandlingTask task = new FailHandlingTask() {
            @Override
            public HttpResponse onBackground() throws Exception {
                //本地过滤出可联动的设备
                List<DHDevice> dhDevices = ProviderLocator.getDeviceCacheManager().getDeviceList();
                List<DHChannel> dhChannels = new ArrayList<>();
                // A null device list still sends an empty channel list to the server.
                if (dhDevices != null) {
                    for (DHDevice entity : dhDevices) {
                        if (entity != null && !entity.isShare()) {
                            dhChannels.addAll(entity.getChannels());
                        }
                    }
                }
                List<LinkageInfo> linkageInfos = ProviderLocator.getDHDeviceSaaSProvider().getCanLinkageList(dhChannels, 15 * 1000);

                //组合返回的设备数据
                List<LinkageDeviceInfo> linkageDevices = buildLinkageDevices(linkageInfos, linkageList, index);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, linkageDevices).sendToTarget();
                }
                return null;
            }

            @Override
            public void onException(Throwable ex) {
                super.onException(ex);
                com.mm.android.devicemodule.devicemanager.helper.DeviceUtils.handleError(ex, resultHandler);
            }
        };
        TaskRunner.run("getCanLinkageListAsync", task.setShowFailureMessageAlias(false));
    }
}
