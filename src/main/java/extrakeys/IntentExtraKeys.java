package extrakeys;

/**
 * Keys of stored flags and of the main screen's tab events.
 */
public final class IntentExtraKeys {
    public static final String BACKGROUND_POPUP_SHOWN = "background_popup_shown";
    public static final String GO_MESSAGE_TAB = "go_message_tab";

    private IntentExtraKeys() {
    }
}
