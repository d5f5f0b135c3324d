package mediaapi;

import android.app.Activity;
import android.os.Bundle;

import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo;

import java.util.ArrayList;

import app.base.BaseApi;
import app.channel.cache.ChannelCache;

/**
 * The media module's service for the others (found by router path): channel ids, stream settings
 * and passwords of the play channels, starting previews, and opening the media settings pages.
 */
public interface DeviceConfigStore extends BaseApi {
    String getChannelUuid(String did, String cid, String pid);

    void setChannelTls(String channelUuid, boolean tls);

    void startPreview(String channelUuid);

    String getPlayPassword(String did, String cid, String pid, String encryptSecret);

    void refreshMediaChannel(String channelUuid);

    void setStreamEncryptMode(String channelUuid, int encryptMode);

    void startMultiPreview(ArrayList<String> channelUUIDs);

    void openCrossLineDetectSetting(String deviceId, String channelId, String pid);

    void openRemindRegionPlaySetting(String deviceId, String channelId, String remindRegionPlayType, String pid);

    void resetDeviceRecord(String deviceId, String channelId);

    void openRemindRegionSetting(String deviceId, String channelId, String pid);

    void openProductLinkageVideoSetting(Activity activity, String deviceId, String channelId, String productId, LinkageInfo linkageInfo, String beLinkageDeviceId, boolean isAddLinkage);

    void openApLinkageVideoSetting(Activity activity, String deviceId, String channelId, String apId, LinkageInfo linkageInfo, String beLinkageDeviceId, boolean isAddLinkage);

    void openLinkageVideoSetting(Activity activity, String deviceId, String channelId, LinkageInfo linkageInfo, String beLinkageDeviceId, boolean isAddLinkage);

    void openPreviewSetting(Activity activity, Bundle bundle, int code);

    void closePreviewActivity();

    void storeDevicePassword(String productId, String deviceId, String password);

    String getDeviceRtspPassword(String productId, String deviceId);

    /** The device's password as the old record playback page asks for it; the fallback when none is kept. */
    default String getDevicePassword(String deviceId, int channel, String fallback) {
        String password = getDeviceRtspPassword("", deviceId);
        return password == null || password.isEmpty() ? fallback : password;
    }

    void updateChannelPassword(String channelUuid, String password);

    /** The offline dialog of a channel (its device's state): success gets the dialog to show, fail the error. */
    void queryDeviceState(String pid, String did, String cid, Activity activity,
                          kotlin.jvm.functions.Function1<dialog.BottomCommonDialogBuilder, kotlin.Unit> success,
                          kotlin.jvm.functions.Function1<Exception, kotlin.Unit> fail);

    /**
     * The media config kept for a device's channels is replaced; an empty one (the device was
     * deleted) drops its channels from the channel cache.
     */
    default void saveConfig(String deviceId, String config) {
        if (config == null || config.isEmpty()) {
            ChannelCache.INSTANCE.channels().getCache().values().removeIf(channel -> channel != null && deviceId != null && deviceId.equals(channel.getDeviceId()));
        }
    }

    /** The channel (by its uuid) left the app: it leaves the channel cache. */
    default void removeChannel(String channelUuid) {
        ChannelCache.INSTANCE.removeChannel(channelUuid);
    }

    /** The channels the provider plays changed: the media channel list is built again when next read. */
    default void refresh() {
        ChannelCache.INSTANCE.getMediaChannels().clear();
    }

    /** The channel left the device: its records are reset. */
    default void updateMedia(String deviceId, String channelId) {
        resetDeviceRecord(deviceId, channelId);
    }
}
