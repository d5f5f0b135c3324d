package callback;

/** A page told of an answer that carries nothing. */
public interface BaseCallback {
    void onEmptyCallback();
}
