package extrakeys;

/**
 * Keys of stored flags and of the main screen's tab events.
 */
public final class IntentExtraKeys {
    public static final String BACKGROUND_POPUP_SHOWN = "background_popup_shown";
    public static final String GO_MESSAGE_TAB = "go_message_tab";
    /** The main screen keeps the tab it shows. */
    public static final String DEFAULT_TAB = "default_tab";
    /** Set while the app checks whether it may show pages from the background. */
    public static final String KEY_BACKGROUND_POPUP_CHECK = "background_popup_check";
    /** A device's, channel's and product's ids handed to the alarm message pages (the keys AlarmMessageFragment reads). */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String PRODUCT_ID = "PRODUCT_ID";

    private IntentExtraKeys() {
    }
}
