package alarm;

/** The live page's alarm button. */
public final class AlarmHelper {
    private AlarmHelper() {
    }

    /** A page that shows the alarm button. */
    public interface Listener {
    }
}
