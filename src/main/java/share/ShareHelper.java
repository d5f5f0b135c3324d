package share;

/** The live page's share of a channel. */
public final class ShareHelper {
    private ShareHelper() {
    }

    /** A page that shares its channel. */
    public interface Callback {
    }
}
