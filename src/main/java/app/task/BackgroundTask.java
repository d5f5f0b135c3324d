package app.task;

/**
 * Work that a TaskRunner runs off the main thread, as the message requests hand it (often as a
 * lambda): onBackground makes the request and returns its answer.
 */
public interface BackgroundTask<R> {

    R onBackground() throws Exception;
}
