package event;

import android.os.Bundle;

/**
 * Event posted on the EventBus: a code naming what happened and an optional bundle of data.
 */
public class BaseEvent {
    private final String code;
    private final Bundle bundle;

    public BaseEvent(String code) {
        this(code, null);
    }

    public BaseEvent(String code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public String getCode() {
        return code;
    }

    /** The code, as the callers that call it the event's value read it. */
    public String getValue() {
        return code;
    }

    /** The code, as the callers that call it the event's type read it. */
    public String getType() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The cards read the code and the bundle as eventCode and extras. */
    public String getEventCode() {
        return getCode();
    }

    public String getEventKey() {
        return getCode();
    }

    public String getEventType() {
        return getCode();
    }

    public Bundle getExtras() {
        return getBundle();
    }

    /** A card calls them as code() and extras(). */
    public String code() {
        return getCode();
    }

    public Bundle extras() {
        return getBundle();
    }
}
