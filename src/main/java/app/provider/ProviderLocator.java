/*
 * Gives static access to service providers that live behind router paths. Most methods build a
 * path on the shared Router, call navigation and cast the result to the interface the caller
 * expects. Nothing is cached, so every call asks the router again. getAccessDeviceProvider and
 * getCoverProvider only delegate to other methods here. getDeviceConfigStore skips the router and
 * returns a singleton.
 */
package app.provider;

import com.mm.android.unifiedapimodule.dhdevice.DeviceApi;

import deviceapi.DeviceActivityApi;
import deviceapi.DeviceConfigApi;
import deviceapi.DeviceInfoApi;
import deviceapi.DeviceProvider;
import deviceapi.DeviceSettingsApi;
import deviceapi.VerifyApi;

import device.add.DeviceAddService;

import appservice.IAppProvider;

import service.DeviceActionCallback;
import olddevice.OldDeviceProvider;

import mediaapi.DeviceConfigStore;

import app.message.api.MessageProvider;

public class ProviderLocator {
    public static IAppProvider getAppProvider() {
        // The cast lets a null navigation result through unchanged. An object of another type
        // throws ClassCastException here, not at the caller's later use.
        return (IAppProvider) router.Router.getInstance().build("/app/provider/APPProvider").navigation();
    }

    public static DeviceSettingsApi getApNetProvider() {
        return (DeviceSettingsApi) router.Router.getInstance().build("/DHDeviceModule/provider/DHApNetProvider").navigation();
    }

    public static VerifyApi getChannelNetProvider() {
        return (VerifyApi) router.Router.getInstance().build("/DHDeviceModule/provider/DHChannelNetProvider").navigation();
    }

    public static DeviceConfigApi getDeviceNetProvider() {
        return (DeviceConfigApi) router.Router.getInstance().build("/DHDeviceModule/provider/DHDeviceNetProvider").navigation();
    }

    /** Devices added through another access platform are deleted by the device net provider too. */
    public static DeviceConfigApi getAccessDeviceProvider() {
        // Performs the same lookup as getDeviceNetProvider, so changing that route changes both
        // methods.
        return getDeviceNetProvider();
    }

    public static DeviceProvider getDeviceProvider() {
        return (DeviceProvider) router.Router.getInstance().build("/DHDeviceModule/provider/DHDeviceProvider").navigation();
    }

    public static DeviceApi getDHDeviceSaaSProvider() {
        return (DeviceApi) router.Router.getInstance().build("/DHDeviceModule/provider/DHDeviceSaaSProviderPath").navigation();
    }

    public static DeviceAddService getDeviceAddProvider() {
        return (DeviceAddService) router.Router.getInstance().build("/DeviceAddModule/provider/DeviceAddProvider").navigation();
    }

    public static DeviceInfoApi getDeviceCacheManager() {
        return (DeviceInfoApi) router.Router.getInstance().build("/DeviceDataModule/provider/DeviceCacheManager").navigation();
    }

    public static DeviceActionCallback getDeviceDetailHomeProvider() {
        return (DeviceActionCallback) router.Router.getInstance().build("/DeviceModule/provider/DeviceDetailHomeProvider").navigation();
    }

    public static DeviceActivityApi getDeviceModuleHelper() {
        return (DeviceActivityApi) router.Router.getInstance().build("/DHDeviceModule/provider/DeviceModuleHelperProvider").navigation();
    }

    /**
     * Returns the same mediaapi DeviceConfigStore type as getMediaProvider but from another route.
     * Choosing the wrong one of the two still compiles and just reaches the other module.
     */
    public static DeviceConfigStore getIoTMediaProvider() {
        return (DeviceConfigStore) router.Router.getInstance().build("/IOTPlayModule/provider/LCIoTMediaProvider").navigation();
    }

    /** The device settings the app keeps on the phone per channel. */
    public static deviceconfig.DeviceConfigStore getDeviceConfigStore() {
        // Needs the fully qualified name because the simple name DeviceConfigStore is imported
        // from mediaapi.
        return deviceconfig.DeviceConfigStore.getInstance();
    }

    /** The channels' covers: the app provider's. */
    public static IAppProvider getCoverProvider() {
        // Performs the same lookup as getAppProvider, on the same route.
        return getAppProvider();
    }

    public static DeviceConfigStore getMediaProvider() {
        // Reads the play module route; getIoTMediaProvider is the route for the IoT play module.
        return (DeviceConfigStore) router.Router.getInstance().build("/playModule/provider/LCMediaProvider").navigation();
    }

    public static MessageProvider getMessageProvider() {
        return (MessageProvider) router.Router.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static OldDeviceProvider getOldDeviceProvider() {
        return (OldDeviceProvider) router.Router.getInstance().build("/OldDeviceModule/provider/OldDeviceProvider").navigation();
    }
}
