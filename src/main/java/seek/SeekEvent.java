package seek;

/** Where a playback page's seek comes from. */
public enum SeekEvent {
    /** The record's progress bar, dragged to a time. */
    PROGRESS_BAR
}
