package reactive;

import io.reactivex.Observer;

/**
 * Receives the values of a stream, then its end or its error: RxJava's Observer under the app's name.
 */
public interface StreamObserver<T> extends Observer<T> {
    void onNext(T value);

    void onComplete();

    void onError(Throwable e);
}
