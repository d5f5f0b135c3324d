package settingkeys;

/**
 * Keys of the rate-the-app flags (stored), of the event that asks for the rating dialog and of the
 * user-experience switches.
 */
public final class SettingKeys {
    public static final String RATE_SHOWN = "rate_shown";
    public static final String SHOW_RATE_EVENT = "show_rate_event";
    /** The user-experience programme's switches (stored), reset when the app's language changes. */
    public static final String USER_EXPERIENCE_SWITCH = "USER_EXPERIENCE_SWITCH";
    public static final String USER_EXPERIENCE_PROJECT = "USER_EXPERIENCE_PROJECT";

    private SettingKeys() {
    }
}
