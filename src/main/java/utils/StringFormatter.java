package utils;

/**
 * String.format under the name the callers use.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
