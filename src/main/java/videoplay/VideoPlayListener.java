package videoplay;

/** Told of a window's video play: started, failed and stopped. */
public interface VideoPlayListener {
    void onWindowStopped2(int win);

    void onPlayError(int index, String message, int code);

    void onWindowPlayStart(int index);

    void onWindowStop(int index);
}
