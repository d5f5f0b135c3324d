package preview;

/** Told when a window's preview went to sleep or has nothing to play. */
public interface PreviewCallback {
    void onSleepStopped(int winId);

    void onPreviewIdle();
}
