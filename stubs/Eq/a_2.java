// Stand-in for RxJava's Schedulers under the shrunk name (a_2) the app's copy of RxJava gives it: b is the I/O scheduler of the served RxJava.
package Eq;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {

    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
