package shareevent;

/**
 * The event a device share's answer is told by on the event bus: the functions shared, the answer's
 * code and its time.
 */
public class PtzLogger {
    public String functions;
    public Integer code;
    public Long time;
}
