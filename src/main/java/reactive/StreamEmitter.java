package reactive;

/**
 * What a stream's work reports to: its values, then its end or its error.
 */
public interface StreamEmitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
