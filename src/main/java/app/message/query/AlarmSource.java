package app.message.query;

/**
 * Which alarms a query asks for: its type ("scene", "bigmodel", or anything else for the plain
 * alarm list).
 */
public interface AlarmSource {
    String getType();
}
