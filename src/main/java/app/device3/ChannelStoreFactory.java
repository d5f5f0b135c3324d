package app.device3;

/** The one channel store of the app. */
public final class ChannelStoreFactory {
    private static final ChannelStore STORE = new ChannelStore();

    private ChannelStoreFactory() {
    }

    public static ChannelStore getChannelStore() {
        return STORE;
    }
}
