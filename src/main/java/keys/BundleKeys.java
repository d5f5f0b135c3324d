package keys;

/**
 * Bundle keys the device settings put on the business events they post (cover and share changes).
 */
public final class BundleKeys {
    public static final String KEY_COVER_TYPE = "DEVICE_COVER_TYPE";
    public static final String KEY_COVER_PICURL = "DEVICE_COVER_PICURL";
    public static final String KEY_SHARE_STATE = "SHARE_STATE";

    private BundleKeys() {
    }
}
