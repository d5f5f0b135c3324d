/*
 * Starts stream sources with work on the IO scheduler and results on the main thread. It keeps
 * every subscription in one CompositeDisposable, so dispose cancels them all, and it refreshes the
 * ViewHandler behind a HandlerCallback. sharedExecutor is a separate small pool whose threads run
 * at background priority.
 */
package app.http;

import android.os.Handler;
import android.os.Process;

import core.HandlerWrappers;

import handler.ViewHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mainthread.MainSchedulers;

import reactive.ObservableStream;
import reactive.StreamSource;

import scheduling.IoSchedulers;

public class RequestScheduler implements RequestSubscriber {
    /**
     * The pool has 2 core threads, 4 at most, a queue of 5 and a discard-oldest policy. While none
     * finish, tasks 1 and 2 start the core threads and tasks 3 to 7 queue. Tasks 8 and 9 start
     * threads 3 and 4, and task 10 drops queued task 3 to take its place.
     */
    public static Executor sharedExecutor = new ThreadPoolExecutor(2, 4, 100,
        TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(5), new PriorityThreadFactory(),
        new ThreadPoolExecutor.DiscardOldestPolicy());
    // Lowers the thread's priority before running the wrapped task.
    static class PriorityRunnable implements Runnable {
        Runnable task;
        public PriorityRunnable(Runnable task) {
            this.task = task;
        }
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND); //10
            task.run();
        }
    }
    static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }

    CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public Disposable subscribe(StreamSource subscriber) {
        Disposable disposable;
        disposable = ObservableStream.create(subscriber).subscribeOn(IoSchedulers.getIoScheduler()).observeOn(MainSchedulers.mainThread()).subscribe();
        if (subscriber != null && (subscriber instanceof HandlerCallback)) {
            Handler realHandler = ((HandlerCallback) subscriber).getHandler();
            if (realHandler != null) {
                Handler handler = ((HandlerCallback) subscriber).getHandler();
                // A WrappedHandler is unwrapped one level, so a ViewHandler behind it is refreshed
                // too.
                if (handler instanceof ViewHandler) {
                    ((ViewHandler) handler).refresh();
                } else if (handler instanceof HandlerWrappers.WrappedHandler) {
                    Handler handler1 = ((HandlerWrappers.WrappedHandler) handler).getTarget();
                    if (handler1 instanceof ViewHandler) {
                        ((ViewHandler) handler1).refresh();
                    }
                }
            }
        }
        disposables.add(disposable);
        return disposable;
    }

    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
        }
        // Nulling the container makes later dispose calls do nothing.
        disposables = null;
    }
}
