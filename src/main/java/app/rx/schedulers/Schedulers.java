package app.rx.schedulers;

import io.reactivex.internal.schedulers.a_2;
import io.reactivex.internal.schedulers.c_2;
import io.reactivex.internal.schedulers.d_2;
import io.reactivex.internal.schedulers.h_2;
import io.reactivex.internal.schedulers.i_2;

import java.util.concurrent.Callable;

import plugins.SchedulerPlugins;
import scheduling.TaskScheduler;

/**
 * Each scheduler is created once during class initialisation and stored in a final field.
 */
public final class Schedulers {

    static final TaskScheduler single;
    static final TaskScheduler computation;
    static final TaskScheduler io;
    static final TaskScheduler trampoline;
    static final TaskScheduler newThread;

    /**
     * Each call passes the stored scheduler through SchedulerPlugins rather than returning the
     * field directly.
     */
    public static TaskScheduler getComputationScheduler() {
        return SchedulerPlugins.onComputationScheduler(computation);
    }

    public static TaskScheduler getIoScheduler() {
        return SchedulerPlugins.onIoScheduler(io);
    }

    static {
        // Callables are handed over instead of instances, so a holder's scheduler is built only
        // when its call() runs.
        single = SchedulerPlugins.initSingleScheduler(new SingleCallable());
        computation = SchedulerPlugins.initComputationScheduler(new ComputationCallable());
        io = SchedulerPlugins.initIoScheduler(new IoCallable());
        // Taken directly, without a plugin init step.
        trampoline = i_2.f();
        newThread = SchedulerPlugins.initNewThreadScheduler(new TrampolineCallable());
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to the holder class, once and
     * thread-safely.
     */
    static final class ComputationHolder {
        static final TaskScheduler INSTANCE = new a_2();
    }

    static final class ComputationCallable implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class SingleCallable implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class TrampolineCallable implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return TrampolineHolder.INSTANCE;
        }
    }

    static final class IoCallable implements Callable<TaskScheduler> {
        @Override
        public TaskScheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class TrampolineHolder {

        static final TaskScheduler INSTANCE = new d_2();

    }

    static final class IoHolder {
        static final TaskScheduler INSTANCE = new c_2();
    }

    static final class SingleHolder {
        static final TaskScheduler INSTANCE = new h_2();
    }
}
