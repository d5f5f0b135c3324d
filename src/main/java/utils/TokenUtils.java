package utils;

/** The device's net token as a cloud record's cover request carries it. */
public final class TokenUtils {

    private TokenUtils() {
    }

    /** The token without surrounding blanks; empty when the device gave none. */
    public static String parse(String netToken) {
        return netToken == null ? "" : netToken.trim();
    }
}
