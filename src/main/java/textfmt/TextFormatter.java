package textfmt;

/**
 * Text as a dialog button shows it: no surrounding blanks, never null.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }
}
