package settingkeys;

/**
 * Keys of the rate-the-app flags (stored) and of the event that asks for the rating dialog.
 */
public final class SettingKeys {
    public static final String RATE_SHOWN = "rate_shown";
    public static final String SHOW_RATE_EVENT = "show_rate_event";

    private SettingKeys() {
    }
}
