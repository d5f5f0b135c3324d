// Stand-in for RxJava's CompositeDisposable under the shrunk name (a_2) the app's copy of RxJava gives it: c adds, d clears.
package io.reactivex.disposables;

public class a_2 implements Disposable {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean c(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void d() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
