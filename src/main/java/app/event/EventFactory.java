package app.event;

/**
 * Starts an analytics event with the given id.
 */
public final class EventFactory {
    private EventFactory() {
    }

    public static EventRecord create(String eventId) {
        return new EventRecord(eventId);
    }
}
