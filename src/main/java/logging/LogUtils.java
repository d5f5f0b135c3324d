package logging;

/** The device SDK's logs: the SDK calls (sdkLog) and the events it reports (eventLog). */
public final class LogUtils {
    public static final LogChannel sdkLog = new LogChannel("LCSDK");
    public static final LogChannel eventLog = new LogChannel("LCSDKEvent");

    private LogUtils() {
    }
}
