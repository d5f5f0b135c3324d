package event;

import android.os.Bundle;

/**
 * Account events on the EventBus: a widget tap that needs the account, the tips and checks the main
 * window shows, and the steps of the fingerprint unlock on the account security page.
 */
public class AccountEvent extends BaseEvent {
    public static final String APP_WIDGET_CLICK = "APP_WIDGET_CLICK";
    public static final String SHOW_SECOND_TIP = "SHOW_SECOND_TIP";
    public static final String CHECK_FINGERPRINT = "CHECK_FINGERPRINT";
    public static final String FINGERPRINT_AUTH_START = "FINGERPRINT_AUTH_START";
    public static final String FINGERPRINT_VERIFIED = "FINGERPRINT_VERIFIED";
    public static final String FINGERPRINT_VERIFY_FAILED = "FINGERPRINT_VERIFY_FAILED";
    public static final String FINGERPRINT_FAILED = "FINGERPRINT_FAILED";
    public static final String FINGERPRINT_ERROR = "FINGERPRINT_ERROR";
    public static final String FINGERPRINT_OPENED = "FINGERPRINT_OPENED";
    public static final String FINGERPRINT_CLOSED = "FINGERPRINT_CLOSED";

    public AccountEvent(String code) {
        super(code);
    }

    public AccountEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
