package errors;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts error codes: below 1000 they come from the phone or the connection, from 1000 on from the
 * server. A few codes concern the whole app rather than one request: the session expired (13,
 * 2031), the account signed in elsewhere (2027) and the trial period over (12317).
 */
public final class ErrorCodeChecker {
    private static final Set<Integer> GLOBAL_CODES = new HashSet<>(Arrays.asList(13, 2027, 2031, 12317));

    private ErrorCodeChecker() {
    }

    public static boolean isSystemError(int code) {
        return code > 0 && code < 1000;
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
        return isGlobalError(code);
    }

    public static boolean needHandle(int code) {
        return isGlobalError(code);
    }

    public static boolean matches(int code) {
        return isGlobalError(code);
    }
}
