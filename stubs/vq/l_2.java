// Stand-in for RxJava's Observable under the shrunk name (l_2) the app's copy of RxJava gives it: n creates, M zips two, x counts at intervals, K subscribes on, D observes on, G subscribes a consumer (the served RxJava does the work).
package vq;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;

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

    /** A number every period after the first delay (0, 1, 2, ...). */
    public static l_2<Long> x(long initialDelay, long period, TimeUnit unit) {
        return new l_2<>(Observable.interval(initialDelay, period, unit));
    }

    public Disposable G(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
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
