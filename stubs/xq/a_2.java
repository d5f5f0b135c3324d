// Stand-in for RxAndroid's AndroidSchedulers under the shrunk name (a_2) the app's copy gives it: a is the main thread's scheduler of the served RxAndroid.
package xq;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {

    private a_2() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
