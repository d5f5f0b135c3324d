package worker;

/**
 * Work that a TaskRunner runs off the main thread: onBackground makes the request and returns its
 * answer (an HttpResponse), which the runner hands to the caller's interceptor on the main thread.
 */
public abstract class BackgroundTask<R> implements app.task.BackgroundTask<R> {

    @Override
    public abstract R onBackground() throws Exception;
}
