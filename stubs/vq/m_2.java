// Stand-in for RxJava's ObservableEmitter under the shrunk name (m_2) the app's copy of RxJava gives it: hands values on to the served RxJava's emitter.
package vq;

import io.reactivex.ObservableEmitter;

public class m_2<T> {

    private final ObservableEmitter<T> emitter;

    m_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }
}
