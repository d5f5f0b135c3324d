package constants;

/**
 * Bundle keys of the device events the settings post.
 */
public final class DeviceKeys {
    /** A channel's share-to-others state (DHChannel.ShareToOthersState name). */
    public static final String KEY_SHARE_TO_OTHERS = "SHARE_TO_OTHERS";

    private DeviceKeys() {
    }
}
