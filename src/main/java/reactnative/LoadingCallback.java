package reactnative;

/**
 * Follows one loading job: it starts, then succeeds or fails.
 */
public interface LoadingCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
