package callback;

/**
 * Receives the outcome of a dispatched protocol action.
 */
public interface ProtocolCallback {
    void invoke(Object result);
}
