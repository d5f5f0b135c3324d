package events;

/** Listeners of the player's events. */
public final class PlayerEvents {
    private PlayerEvents() {
    }

    /** A page that takes the player's events. */
    public interface Listener {
    }
}
