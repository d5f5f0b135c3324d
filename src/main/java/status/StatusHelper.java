package status;

/** The live page's status banner. */
public final class StatusHelper {
    private StatusHelper() {
    }

    /** Hides the banner. */
    public interface Callback {
        void hideStatusBanner();
    }
}
