package event;

/** A home quick-header switch (play all, all lights) was turned on or off and saved. */
public class QuickHeaderChangedEvent {
}
