package preview;

/** Listeners of the live preview's events. */
public final class PreviewEvents {
    private PreviewEvents() {
    }

    /** A page that takes the preview's events. */
    public interface Listener {
    }
}
