package play;

import android.os.Handler;
import android.os.Looper;

import plugin.PlayerPlugin;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Runs a request off the main thread and hands each of its results to the callback on the main
 * thread.
 */
public class PlayNetworkCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void execute(final PlayerPlugin<T> callback, Observable.OnSubscribe<T> request) {
        Observable.create(request).subscribeOn(Schedulers.io())
                .subscribe(result -> MAIN.post(() -> callback.onResult(result)), Throwable::printStackTrace);
    }
}
