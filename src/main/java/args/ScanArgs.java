package args;

/**
 * Keys of the scan page's arguments.
 */
public final class ScanArgs {

    /** The page the scan was opened from (a ScanSupportPage name). */
    public static final String KEY_PAGE = "from_page";

    private ScanArgs() {
    }
}
