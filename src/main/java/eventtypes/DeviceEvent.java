package eventtypes;

/** Codes of the device events posted on the EventBus as a BaseEvent. */
public final class DeviceEvent {
    /** A channel's live view played: a shared device's, or an own device's tenth success. */
    public static final String PLAY_COUNT_REACHED = "play_count_reached";

    private DeviceEvent() {
    }
}
