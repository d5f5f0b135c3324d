/*
 * Decides whether the app is in the foreground by finding its own process id in the activity
 * manager's list of running processes and checking that entry's importance.
 */
package appstate;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

import appcontext.AppContextHolder;

/**
 * Whether the app's process is the one the user sees.
 */
public final class AppState {
    private AppState() {
    }

    public static boolean isForeground() {
        Context context = AppContextHolder.getContext();
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible gives
                    // false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // A missing context, manager, list or entry for this process all count as not foreground,
        // so isBackground returns true.
        return false;
    }

    // live lock fragment
    public static boolean isBackground() {
        return !isForeground();
    }
}
