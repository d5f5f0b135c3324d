package message;

import android.os.Bundle;

import event.BaseEvent;

/**
 * A message-centre event: its code and a value (the account page posts "-2" when the account's
 * binding changed, so the message lists load again).
 */
public class MessageEvent extends BaseEvent {

    /** The value is kept in the event's bundle under "data". */
    public MessageEvent(String code, String data) {
        super(code, new Bundle());
        getBundle().putString("data", data);
    }
}
