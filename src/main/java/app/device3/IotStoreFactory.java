package app.device3;

/** The one IoT store of the app. */
public final class IotStoreFactory {
    private static final IotStore STORE = new IotStore();

    private IotStoreFactory() {
    }

    public static IotStore getIotStore() {
        return STORE;
    }
}
