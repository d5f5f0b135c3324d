package sync;

/**
 * A version that goes up each time the records kept on the phone change, so a page can tell it is stale.
 */
public final class SyncState {
    private static int version;

    private SyncState() {
    }

    public static int getVersion() {
        return version;
    }

}
