package live;

/** A live page that runs work in the background. */
public interface BackgroundTask {
}
