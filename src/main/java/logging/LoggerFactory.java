package logging;

/**
 * Named loggers: each name gets a logger tagged with it.
 */
public class LoggerFactory {
    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
