/*
 * Builds the process-wide RxJava schedulers once, in the static initializer, passing each through
 * its RxJavaPlugins init hook so an installed handler can replace it. Each holder class creates
 * its scheduler only when its callable first reads INSTANCE. Only the computation and io
 * schedulers are exposed, and each is passed through the plugin's per-call hook on every request.
 */
package app.rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class Schedulers {

    /**
     * Assigned once in the static block below and shared by the whole process.
     */
    static final Scheduler single;
    static final Scheduler computation;
    static final Scheduler io;
    static final Scheduler trampoline;
    static final Scheduler newThread;

    /**
     * Each call passes the stored scheduler through RxJavaPlugins rather than returning the
     * field directly.
     */
    public static Scheduler getComputationScheduler() {
        return RxJavaPlugins.onComputationScheduler(computation);
    }

    public static Scheduler getIoScheduler() {
        return RxJavaPlugins.onIoScheduler(io);
    }

    static {
        single = RxJavaPlugins.initSingleScheduler(new SingleCallable());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        io = RxJavaPlugins.initIoScheduler(new IoCallable());
        // Taken straight from TrampolineScheduler.instance() without a plugin init hook.
        trampoline = TrampolineScheduler.instance();
        // TrampolineCallable supplies TrampolineHolder.INSTANCE, which is a NewThreadScheduler.
        newThread = RxJavaPlugins.initNewThreadScheduler(new TrampolineCallable());
    }

    /**
     * The JVM initializes this class, and so creates the scheduler, on the first read of INSTANCE,
     * and does so only once even across threads.
     */
    static final class ComputationHolder {
        static final Scheduler INSTANCE = new ComputationScheduler();
    }

    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.INSTANCE;
        }
    }

    static final class TrampolineCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return TrampolineHolder.INSTANCE;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.INSTANCE;
        }
    }

    static final class TrampolineHolder {

        static final Scheduler INSTANCE = new NewThreadScheduler();

    }

    static final class IoHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    static final class SingleHolder {
        static final Scheduler INSTANCE = new SingleScheduler();
    }
}
