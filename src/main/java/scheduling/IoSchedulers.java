package scheduling;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler that request work runs on: RxJava's IO pool.
 */
public final class IoSchedulers {

    private IoSchedulers() {
    }

    public static Scheduler getIoScheduler() {
        return Schedulers.io();
    }
}
