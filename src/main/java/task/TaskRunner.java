package task;

import com.lc.btl.lf.thread.BaseTask;
import com.lc.btl.lf.thread.TaskInterceptor;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.stl.http.HttpCommand;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.http.HttpResponse;

import network.Call;
import worker.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background request tasks on a shared pool. Each task is kept under its name (and
 * tag) until it is done, so cancel or remove by that name stops it: its outcome is then handed to
 * onCancelled instead.
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, List<BaseTask<?>>> RUNNING = new HashMap<>();

    private TaskRunner() {
    }

    public static <T> BaseTask<T> run(String name, BaseTask<T> task) {
        return execute(name, null, task);
    }

    public static <T> BaseTask<T> execute(String name, BaseTask<T> task) {
        return execute(name, null, task);
    }

    public static <T> BaseTask<T> submit(String name, BaseTask<T> task) {
        return execute(name, null, task);
    }

    public static <T> BaseTask<T> execute(String name, String tag, BaseTask<T> task) {
        keep(name, task);
        if (tag != null && !tag.equals(name)) {
            keep(tag, task);
        }
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                forget(name, task);
                forget(tag, task);
            }
        });
        return task;
    }

    /** Holds the task under its name; it runs once execute(threadMode) is called on what this returns. */
    public static <T> Created<T> create(String name, BaseTask<T> task) {
        return new Created<>(name, task);
    }

    /** The same, run under a tag as well (cancel(name, tag) stops it). */
    public static <T> Created<T> create(String name, String tag, BaseTask<T> task) {
        return new Created<>(name, tag, task);
    }

    /** create under the name the push client calls. */
    public static <T> Created<T> newTask(String name, BaseTask<T> task) {
        return create(name, task);
    }

    /** A task made by create, not yet running. */
    public static final class Created<T> {
        private final String name;
        private final String tag;
        private final BaseTask<T> task;

        Created(String name, BaseTask<T> task) {
            this(name, null, task);
        }

        Created(String name, String tag, BaseTask<T> task) {
            this.name = name;
            this.tag = tag;
            this.task = task;
        }

        public BaseTask<T> execute(int threadMode) {
            return TaskRunner.execute(name, tag, task.setThreadMode(threadMode));
        }

        /** execute under the name the push client calls. */
        public BaseTask<T> start(int threadMode) {
            return execute(threadMode);
        }
    }

    /** Runs the SDK's plain background work on the shared pool; the name is only its label. */
    public static void execute(String name, com.lc.btl.lf.thread.BackgroundTask work) {
        EXECUTOR.execute(work);
    }

    /** run under the name the key pages' calls use. */
    public static void run(String name, com.lc.btl.lf.thread.BackgroundTask work) {
        execute(name, work);
    }

    /** Runs plain work on the shared pool, with no name, answer or interceptor. */
    public static void execute(Runnable work) {
        EXECUTOR.execute(work);
    }

    public static <T> BaseTask<T> submit(String name, String tag, BaseTask<T> task) {
        return execute(name, tag, task);
    }

    public static <T> BaseTask<T> run(String name, String tag, BaseTask<T> task) {
        return execute(name, tag, task);
    }

    public static <T> BaseTask<T> executeWithTag(String name, String tag, BaseTask<T> task) {
        return execute(name, tag, task);
    }

    public static <T> BaseTask<T> submit(String name, String tag, BaseTask<T> task, TaskInterceptor<T> interceptor) {
        return execute(name, tag, task.setInterceptor(interceptor));
    }

    /** Runs the work's request under the name and tag, handing its answer to the interceptor. */
    public static <T> BaseTask<T> submit(String name, String tag, BackgroundTask<HttpResponse<T>> work, TaskInterceptor<T> interceptor) {
        return execute(name, tag, new BaseTask<T>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                return work.onBackground();
            }
        }.setInterceptor(interceptor));
    }

    /** As submit, the message requests' form: the handle's start gives the task its thread mode. */
    public static <T> app.task.TaskHandle<T> run(String name, String tag, app.task.BackgroundTask<HttpResponse<T>> work, TaskInterceptor<T> interceptor) {
        return new app.task.TaskHandle<>(execute(name, tag, work, interceptor));
    }

    public static <T> BaseTask<T> execute(String name, String tag, app.task.BackgroundTask<HttpResponse<T>> work, TaskInterceptor<T> interceptor) {
        return execute(name, tag, new BaseTask<T>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                return work.onBackground();
            }
        }.setInterceptor(interceptor));
    }

    /** Sends the data to the cloud API under the tag, handing its answer to the interceptor. */
    public static <T> BaseTask<T> request(String tag, HttpCommand<T> command, Object data, TaskInterceptor<T> interceptor) {
        return submit(command.getApiName(), tag, new BackgroundTask<HttpResponse<T>>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                return command.execute(data, 15000);
            }
        }, interceptor);
    }

    /**
     * Runs the task on the pool under the name and tag as a call: cancel(true) on the call stops
     * the task too.
     */
    public static <T> Call<T> call(String name, String tag, BaseTask<T> task) {
        keep(name, task);
        if (tag != null && !tag.equals(name)) {
            keep(tag, task);
        }
        Call<T> call = new Call<>(() -> {
            try {
                task.run();
            } finally {
                forget(name, task);
                forget(tag, task);
            }
        }, null);
        call.setOnCancel(task::cancel);
        EXECUTOR.execute(call);
        return call;
    }

    /**
     * Sends the data to the cloud API under the name and tag, waiting at most timeout ms for the
     * answer, as a call; the answer goes to the interceptor.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Call<Object> execute(String name, String tag, HttpCommand<?> api, Object data, int timeout, TaskInterceptor<T> interceptor) {
        BaseTask<T> task = new BaseTask<T>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                return api.<T>execute(data, timeout);
            }
        };
        task.setInterceptor(interceptor);
        return (Call) call(name, tag, task);
    }

    public static <T> Call<Object> execute(String name, HttpCommand<?> api, Object data, int timeout, TaskInterceptor<T> interceptor) {
        return execute(name, null, api, data, timeout, interceptor);
    }

    /** Sends the data to the cloud API as a call, waiting the usual 15 s; the answer goes to the interceptor. */
    public static <T> Call<Object> execute(String name, HttpCommand<?> api, Object data, TaskInterceptor<T> interceptor) {
        return execute(name, null, api, data, 15000, interceptor);
    }

    /** Sends the data to the cloud API of that name as a call; the answer goes to the interceptor. */
    public static <T> Call<Object> execute(String name, String apiName, Object data, TaskInterceptor<T> interceptor) {
        return execute(name, null, LCApi.POST(apiName, Object.class), data, 15000, interceptor);
    }

    /**
     * Runs the work under the name and tag as a call; what it returns reaches the interceptor as
     * a successful answer, what it throws as an exception.
     */
    public static <T> Call<T> submit(String name, String tag, Callable<T> work, TaskInterceptor<?> interceptor) {
        return call(name, tag, task(work, interceptor));
    }

    /** As submit, the record play page's form: the work runs once start is called on what this returns. */
    public static <T> Created<T> newTask(String name, String tag, Callable<T> work, TaskInterceptor<?> interceptor) {
        return create(name, tag, task(work, interceptor));
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseTask<T> task(Callable<T> work, TaskInterceptor<?> interceptor) {
        BaseTask<T> task = new BaseTask<T>() {
            @Override
            public HttpResponse<T> onBackground() throws Exception {
                T answer = work.call();
                // Work that answers with a whole response (the message models' requests) is
                // handed on as it is.
                if (answer instanceof HttpResponse) {
                    return (HttpResponse<T>) answer;
                }
                return HttpErrors.success(answer);
            }
        };
        task.setInterceptor((TaskInterceptor<T>) interceptor);
        return task;
    }

    /**
     * Stops every task kept under the name or tag.
     */
    public static void cancel(String name) {
        List<BaseTask<?>> tasks;
        synchronized (RUNNING) {
            tasks = RUNNING.remove(name);
        }
        if (tasks != null) {
            for (BaseTask<?> task : tasks) {
                task.cancel();
            }
        }
    }

    /**
     * Stops the tasks kept under the name and those kept under the tag.
     */
    public static void cancel(String name, String tag) {
        cancel(name);
        if (tag != null && !tag.equals(name)) {
            cancel(tag);
        }
    }

    public static void remove(String name) {
        cancel(name);
    }

    private static void keep(String name, BaseTask<?> task) {
        if (name == null) {
            return;
        }
        synchronized (RUNNING) {
            List<BaseTask<?>> tasks = RUNNING.get(name);
            if (tasks == null) {
                tasks = new ArrayList<>();
                RUNNING.put(name, tasks);
            }
            tasks.add(task);
        }
    }

    private static void forget(String name, BaseTask<?> task) {
        if (name == null) {
            return;
        }
        synchronized (RUNNING) {
            List<BaseTask<?>> tasks = RUNNING.get(name);
            if (tasks != null) {
                tasks.remove(task);
                if (tasks.isEmpty()) {
                    RUNNING.remove(name);
                }
            }
        }
    }
}
