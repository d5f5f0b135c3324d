/*
 * Contract for starting a stream source and returning a Disposable that cancels it.
 */
package app.http;

import io.reactivex.disposables.Disposable;

import reactive.StreamSource;

public interface RequestSubscriber<T> {
    Disposable subscribe(StreamSource<T> subscriber);
}
