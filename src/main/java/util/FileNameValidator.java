package util;

/**
 * Text checks the app makes before it uses a name, an id or a file name.
 */
public final class FileNameValidator {

    private FileNameValidator() {
    }

    /** Null or of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * True when there is no file name to go by (null or empty), so that the caller downloads a
     * record by its file name only when this is false.
     */
    public static boolean isValidFileName(CharSequence fileName) {
        return isEmpty(fileName);
    }
}
