package cover;

/** A playback page's cover over its window, brought up to date with the window's play state. */
public interface PlayCoverController {
    void updateCover(int winId);

    boolean isCoverLocked(int winId);

    boolean isCoverVisible(int winId);
}
