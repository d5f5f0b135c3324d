// Stand-in for RxJava's Observable under the shrunk name (l_2) the app's copy of RxJava gives it: n creates, M zips two, K subscribes on, D observes on (the served RxJava does the work).
package vq;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

public class l_2<T> {

    private final Observable<T> observable;

    private l_2(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> l_2<T> n(n_2<T> source) {
        return new l_2<>(Observable.create(emitter -> source.a(new m_2<>(emitter))));
    }

    public static <T1, T2, R> l_2<R> M(l_2<? extends T1> first, l_2<? extends T2> second, zq.c_2<? super T1, ? super T2, ? extends R> zipper) {
        return new l_2<>(Observable.zip(first.observable, second.observable, zipper::apply));
    }

    public l_2<T> K(Scheduler scheduler) {
        return new l_2<>(observable.subscribeOn(scheduler));
    }

    public l_2<T> D(Scheduler scheduler) {
        return new l_2<>(observable.observeOn(scheduler));
    }

    public void subscribe(Observer<? super T> observer) {
        observable.subscribe(observer);
    }
}
