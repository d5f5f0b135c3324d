package app.device3;

/** The one device store of the app. */
public final class DeviceStoreFactory {
    private static final DeviceStore STORE = new DeviceStore();

    private DeviceStoreFactory() {
    }

    public static DeviceStore getDeviceStore() {
        return STORE;
    }
}
