package status;

/** The live page's status banner. */
public final class StatusHelper {
    private StatusHelper() {
    }

    /** A page that shows the banner. */
    public interface Callback {
    }
}
