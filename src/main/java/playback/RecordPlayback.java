package playback;

/**
 * A helper that lives with a play page: created with the page and destroyed with it.
 */
public interface RecordPlayback {
    void onCreate();

    void onDestroy();
}
