package errors;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts error codes: from 1000 on they come from the server. A few codes concern the whole app
 * rather than one request: the session expired (13, 2031), the account signed in elsewhere (2027)
 * and the trial period over (12317). No page branches on the first three, so they alone count as
 * system errors, which the handlers keep from the pages; every other code, such as the connection's
 * 9, 11 and 12, reaches the page's own error branch, and 12317 too, which the handler passes on to
 * the reporter after the page (the global fail handler publishes it as a reminder, not as an error).
 */
public final class ErrorCodeChecker {
    private static final Set<Integer> GLOBAL_CODES = new HashSet<>(Arrays.asList(13, 2027, 2031, 12317));

    private ErrorCodeChecker() {
    }

    public static boolean isSystemError(int code) {
        return isGlobalError(code) && code != ErrorReporter.CODE_OUT_OF_PROBATION;
    }

    public static boolean isServerError(int code) {
        return code >= 1000;
    }

    public static boolean isGlobalError(int code) {
        return GLOBAL_CODES.contains(code);
    }

    public static boolean isFatalError(int code) {
        return isGlobalError(code);
    }

    public static boolean isReportable(int code) {
        return isGlobalError(code);
    }

    public static boolean isReportableCode(int code) {
        return isGlobalError(code);
    }

    public static boolean shouldPublish(int code) {
        return isSystemError(code);
    }

    public static boolean needHandle(int code) {
        return isGlobalError(code);
    }

    public static boolean matches(int code) {
        return isGlobalError(code);
    }

    /** A code as a player reports it (a number in text): one the whole app acts on. */
    public static boolean matches(String code) {
        return code != null && code.matches("\\d{1,9}") && matches(toCode(code));
    }

    public static int toCode(String code) {
        return Integer.parseInt(code);
    }
}
