package authevent;

import event.BaseEvent;

/**
 * Posted when the session expired and the user must sign in again.
 */
public class SessionExpiredEvent extends BaseEvent {
    public SessionExpiredEvent() {
        super("session_expired");
    }
}
