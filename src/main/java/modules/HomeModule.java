package modules;

import app.devicehome.HomeFragmentHost;
import router.Router;

/**
 * The home module's entry, looked up through the router on each call (DeviceHomeModule); the cast
 * throws if the provider is not a HomeFragmentHost.
 */
public final class HomeModule {
    private HomeModule() {
    }

    public static HomeFragmentHost get() {
        return (HomeFragmentHost) Router.getInstance().build("/DeviceHome/provider/DeviceHomeProvider").navigation();
    }
}
