package preview;

/** The live page as its player's speed control sees it. */
public interface PlaybackListener {
    void onSpeedChanged(int speed);
}
