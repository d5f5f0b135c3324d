package callback;

/**
 * The result of a step that ends later (a countdown tick, an answer), handed back on the main thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
