package authevent;

import event.BaseEvent;

/**
 * Posted when the server signs this account out: the error code and the text to show.
 */
public class KickOutEvent extends BaseEvent {
    private final String message;

    public KickOutEvent(String code, String message) {
        super(code);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
