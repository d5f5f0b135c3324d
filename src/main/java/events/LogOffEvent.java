package events;

/**
 * Posted on the EventBus when the user closes (logs off) the account.
 */
public class LogOffEvent {
}
