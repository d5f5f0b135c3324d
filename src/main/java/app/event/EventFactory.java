/*
 * Creates a fresh EventRecord with the given name on every call.
 */
package app.event;

public final class EventFactory {

    private EventFactory() {
    }

    public static EventRecord create(String eventName) {
        return new EventRecord(eventName);
    }
}
