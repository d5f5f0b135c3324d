package logging;

/**
 * Named logs of the base layer.
 */
public final class Logs {
    public static final Logger handler = new Logger("BaseHandler");

    private Logs() {
    }
}
