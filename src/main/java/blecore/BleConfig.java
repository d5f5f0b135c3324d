package blecore;

/**
 * Bluetooth lock flags shared by the lock pages.
 */
public final class BleConfig {
    /** Set when the lock connected to answers that it has been reset (its bindings are gone). */
    public static volatile boolean deviceReset = false;

    private BleConfig() {
    }
}
