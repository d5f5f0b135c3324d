package provider;

import cache.CacheKeys;

/**
 * The app's services as the push receiver reaches them: the cache keys helper, which is told when a
 * push arrives.
 */
public final class ServiceProvider {
    private static final ServiceProvider INSTANCE = new ServiceProvider();

    private ServiceProvider() {
    }

    public static ServiceProvider getInstance() {
        return INSTANCE;
    }

    public CacheKeys getCacheKeys() {
        return CacheKeys.INSTANCE;
    }

    /** The app's file service: where media files are kept, storage permission, file records. */
    public static app.filebrowser.FileTransfer getService() {
        return app.mine.filemanager.FileManagerHolder.Accessor.getFileManager();
    }

    /** The play pages' device service: a channel's stream encryption. */
    public static DeviceService getDeviceService() {
        return DeviceService.INSTANCE;
    }

    public static final class DeviceService {
        static final DeviceService INSTANCE = new DeviceService();

        /** The channel's stream encrypt mode (1 none, 2 custom, 3 TCM) from the cached channel; none when it is not cached. */
        public int getEncryptMode(String deviceId, int channelId, String productId) {
            app.media.MediaChannel channel = app.channel.cache.ChannelCache.INSTANCE.getChannel(
                    com.lc.device.helper.BasicDeviceHelper.getChannelUUID(productId, deviceId, String.valueOf(channelId)));
            return channel == null ? 1 : channel.getMediaConfig().getStreamEncryModel();
        }

        /** The channel's baby sitter mode page (a page of its RN settings module). */
        public void openBabySitterMode(android.app.Activity activity, String productId, String deviceId, String channelId,
                                       String channelUuid, boolean isRestricted, boolean fromSetting) {
            router.RouterProvider.getDeviceRouter().openPage("BabySitterMode", deviceId, channelId, productId, activity);
        }

        // live preview plugin: the live page's feature cells open the channel's pages of its RN settings module
        // (the device router's pages: work mode, voice reply, temporary password, password manage, electric anti-lock)
        public void openAutoCruise(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("AutoCruise", deviceId, channelId, productId, null);
        }

        public void openQuickReply(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("VoiceReply", deviceId, channelId, productId, null);
        }

        public void openWorkMode(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("WorkMode", deviceId, channelId, productId, null);
        }

        public void openTempPassword(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("TemporaryPassword", deviceId, channelId, productId, null);
        }

        public void openPasswordManager(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("PasswordManage", deviceId, channelId, productId, null);
        }

        public void openElecLock(String deviceId, String channelId, String productId) {
            router.RouterProvider.getDeviceRouter().openPage("ElectricAntiLock", deviceId, channelId, productId, null);
        }
    }
}
