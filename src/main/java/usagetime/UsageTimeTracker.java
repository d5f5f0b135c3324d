/*
 * Accumulates a user's foreground usage time, in milliseconds, in PreferenceStore under a per-user
 * key, driven by activity lifecycle callbacks and one shared Timer. startTracking reports any
 * cached total for that user, resets the stored values and starts a 5-second repeating task. Each
 * tick adds 5000 ms while the app is in the foreground. If the app is in the background, the tick
 * credits the part of the interval before the last pause and then stops itself. Resume restarts
 * the task, pause records the pause time, and logout credits the time since the last tick before
 * clearing the key.
 */
package usagetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.AppLog;

import com.mm.android.mobilecommon.jjevent.bean.AndroidUsageTimeReport;

import java.util.Timer;
import java.util.TimerTask;

import storage.PreferenceStore;

import appstate.AppState;

public class UsageTimeTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UsageTimeTracker instance;
    private final Timer timer = new Timer();
    private TimerTask timerTask = null;
    private String usageKey;
    /**
     * elapsedRealtime of the latest pause, set to 0 on resume. A background tick uses it to credit
     * time, and the stop-and-restart block reads it to detect a resume.
     */
    private long backgroundTime = 0;
    /**
     * elapsedRealtime of the latest tick, written before each tick's branch. Logout measures the
     * partial interval from this value.
     */
    private long lastTickTime = SystemClock.elapsedRealtime();

    private UsageTimeTracker() {}

    public static UsageTimeTracker getInstance() {
        if (instance == null) {
            synchronized (UsageTimeTracker.class) {
                if (instance == null) {
                    instance = new UsageTimeTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        backgroundTime = 0;
        // Resume clears the pause time before starting the timer, which the background tick relies
        // on to decide whether to restart.
        startTimerTask();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        backgroundTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void adjustLogoutUsage(long logoutTime) {
        AppLog.LOGS.debug("Logout at: " + logoutTime + ", last task run at: " + lastTickTime);
        long usage = logoutTime - lastTickTime;
        // Only a gap strictly between 0 and 5 s is added. For example, a last tick at 100000 and
        // logout at 103200 add 3200 ms, while a gap of 5 s or more adds nothing.
        if (usage > 0 && usage < 5 * 1000) {
            usage += PreferenceStore.getInstance().getLong(usageKey, 0L);
            AppLog.LOGS.debug("Total usage time so far: " + usage / 1000 + " s");
            PreferenceStore.getInstance().putLong(usageKey, usage);
        }
    }

    private void adjustBackgroundUsage(long taskRunTime) {
        AppLog.LOGS.debug( "Task run at: " + taskRunTime + ", background at: " + backgroundTime);
        // Credits the foreground part of the interval that ended at this tick. For example, a
        // previous tick at 98000, a pause at 101000 and this tick at 103000 give 5000 − 2000 =
        // 3000 ms. If backgroundTime is 0, the result is negative and nothing is added.
        long adjustTime = 5 * 1000 - (taskRunTime - backgroundTime);
        if (adjustTime > 0 && adjustTime < 5 * 1000) {
            adjustTime += PreferenceStore.getInstance().getLong(usageKey, 0L);
            AppLog.LOGS.debug("Total usage time so far: " + adjustTime / 1000 + " s");
            PreferenceStore.getInstance().putLong(usageKey, adjustTime);
        }
    }

    private synchronized void startTimerTask() {
        // Until startTracking sets usageKey, or after logout clears it, resumes start no timer.
        if (usageKey == null) {
            AppLog.LOGS.info("UsageTimeTracker not initialized");
            return;
        }
        // A task that already exists is left running, so repeated resumes never stack up tasks.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    boolean isForeground = AppState.isForeground();
                    lastTickTime = SystemClock.elapsedRealtime();
                    if (isForeground) {
                        AppLog.LOGS.debug("App foreground: accumulate usage time");
                        addTickUsage();
                    } else {
                        AppLog.LOGS.debug("App background: adjust usage time");
                        adjustBackgroundUsage(lastTickTime);
                        // In the background the task stops itself. The next resume starts a new
                        // one; if a resume already came while this tick ran, a new one starts here.
                        synchronized (UsageTimeTracker.this) {
                            stopTimerTask();
                            // If a resume called startTimerTask just before this block, it found
                            // the task still set and did nothing, so backgroundTime is rechecked
                            // here under the same lock.
                            if (backgroundTime == 0) {
                                startTimerTask();
                            }
                        }
                    }
                }
            };
            // Timer.schedule with a period runs with fixed delay: the first tick comes 5 s after
            // start, then one about every 5 s, each crediting 5000 ms.
            timer.schedule(timerTask, 5000L, 5000L);
            AppLog.LOGS.info("Timer task started");
        }
    }

    private synchronized void stopTimerTask() {
        if (timerTask != null) {
            // A cancelled TimerTask cannot be scheduled again, so the field is cleared and
            // startTimerTask builds a fresh task.
            timerTask.cancel();
            timerTask = null;
            AppLog.LOGS.info("Timer task stopped");
        }
    }

    private void addTickUsage() {
        // Each foreground tick adds a full 5000 ms; for example, a stored 15000 becomes 20000.
        long usageTime = 5000 + PreferenceStore.getInstance().getLong(usageKey, 0L);
        AppLog.LOGS.debug("Total usage time so far: " + usageTime / 1000 + " s");
        PreferenceStore.getInstance().putLong(usageKey, usageTime);
    }

    public void logout() {
        AppLog.LOGS.debug("Logout: adjust usage time");
        // The partial interval is credited while usageKey is still set. The key is cleared
        // afterwards so that later resumes start no timer.
        adjustLogoutUsage(SystemClock.elapsedRealtime());
        usageKey = null;
        stopTimerTask();
    }

    public void startTracking(String version, long userId) {
        // 首先检查是否有缓存的使用时长数据
        reportUsage(userId);
        // 重置缓存的数据
        usageKey = "usage_tracker_usage_time_" + userId;
        // Wall-clock time is stored as the report's start time; intervals elsewhere use
        // elapsedRealtime.
        PreferenceStore.getInstance().putLong("usage_tracker_start_time_" + userId, System.currentTimeMillis());
        PreferenceStore.getInstance().putString("usage_tracker_client_version_" + userId, version);
        PreferenceStore.getInstance().putLong(usageKey, 0L);
        startTimerTask();
    }

    public void reportUsage(long userId) {
        long usageTime = PreferenceStore.getInstance().getLong("usage_tracker_usage_time_" + userId, 0L);
        // Nothing is reported or removed when no time was stored or the stored total is 0.
        if (usageTime > 0) {
            // 有缓存数据, 需要上报使用时长.
            AndroidUsageTimeReport r = new AndroidUsageTimeReport();
            r.setStartTime(PreferenceStore.getInstance().getLong("usage_tracker_start_time_" + userId, 0L));
            r.setClientVersion(PreferenceStore.getInstance().getString("usage_tracker_client_version_" + userId, "unknown"));
            // Converts to whole seconds by integer division, so 12500 ms is reported as 12.
            r.setUsageTime(usageTime / 1000);
            r.setTimestamp(System.currentTimeMillis());
            // 上报使用时长
            r.report();
            // 清空缓存
            PreferenceStore.remove("usage_tracker_start_time_" + userId);
            PreferenceStore.remove("usage_tracker_client_version_" + userId);
            PreferenceStore.remove("usage_tracker_usage_time_" + userId);
        }
    }
}
