package app.device3;

/** The one ap store of the app. */
public final class ApStoreFactory {
    private static final ApStore STORE = new ApStore();

    private ApStoreFactory() {
    }

    public static ApStore getApStore() {
        return STORE;
    }
}
