package reactive;

/**
 * Receives the values of a stream, then its end or its error.
 */
public interface StreamObserver<T> {
    void onNext(T value);

    void onComplete();

    void onError(Throwable e);
}
