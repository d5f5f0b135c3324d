package reactive;

import io.reactivex.Observable;

/**
 * A stream (an RxJava Observable) whose work is a StreamSource, started for each subscription.
 */
public final class ObservableStream {

    private ObservableStream() {
    }

    public static <T> Observable<T> create(StreamSource<T> source) {
        return Observable.create(emitter -> source.onSubscribe(new StreamEmitter<T>() {
            @Override
            public void onNext(T value) {
                emitter.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onComplete() {
                emitter.onComplete();
            }
        }));
    }
}
