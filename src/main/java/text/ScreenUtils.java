package text;

import android.text.TextUtils;

/**
 * Pieces of HTML for the text shown on screen: plain text made safe, and text in a colour.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The text with its HTML characters escaped; null becomes "null", as string joining does. */
    public static String plain(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /** The HTML in the colour (#rrggbb). */
    public static String colored(String html, String color) {
        return "<font color=\"" + color + "\">" + html + "</font>";
    }
}
