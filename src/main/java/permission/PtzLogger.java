package permission;

/**
 * What a recording saved by a play page is reported with: its length in seconds, which its file name
 * carries (name_SECONDS.mp4).
 */
public final class PtzLogger {
    private PtzLogger() {
    }

    public static int getCaptureType(String path) {
        if (path == null) {
            return 0;
        }
        int start = path.lastIndexOf('_');
        int end = path.lastIndexOf('.');
        if (start < 0 || end <= start + 1) {
            return 0;
        }
        try {
            return Integer.parseInt(path.substring(start + 1, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
