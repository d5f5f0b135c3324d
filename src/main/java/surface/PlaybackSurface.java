package surface;

/** The live page's video, paused and played again from the picture-in-picture controls. */
public interface PlaybackSurface {
    void pause();

    void play();
}
