package logging;

/**
 * The logs of the activity popups: general, popup showing and popup rules.
 */
public final class LogHub {
    public static final LogChannel logger = new LogChannel("LogHub");
    public static final LogChannel popLogger = new LogChannel("LogHub-pop");
    public static final LogChannel ruleLogger = new LogChannel("LogHub-rule");
    public static final LogChannel instance = logger;

    private LogHub() {
    }
}
