package login;

/**
 * Keys of the scan login page's arguments.
 */
public final class LoginArgs {

    /** The login code read from a pad's QR code (the key the scan login page reads). */
    public static final String KEY_CODE = "scan_login_code";

    private LoginArgs() {
    }
}
