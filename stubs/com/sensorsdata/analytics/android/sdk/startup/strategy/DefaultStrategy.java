// Stand-in for the Sensors Analytics SDK's default start strategy (third-party analytics, not served): in the app's own
// process it counts the started pages; the first page started is a cold start, a page started after all had stopped is a
// hot start after the time away; the listener is told with the page's name.
package com.sensorsdata.analytics.android.sdk.startup.strategy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.sensorsdata.analytics.android.sdk.startup.onAppStartLintener;

public class DefaultStrategy {
    public static final int COLD_START = 0;
    public static final int HOT_START = 1;

    private int started;
    private boolean everStarted;
    private long backgroundSince;

    public void execute(Context context, String processName, final onAppStartLintener listener) {
        if (!context.getPackageName().equals(processName) || listener == null) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    listener.onAppStart();
                    if (!everStarted) {
                        everStarted = true;
                        listener.onAppStart(COLD_START, 0, activity.getClass().getName());
                    } else {
                        long away = (SystemClock.elapsedRealtime() - backgroundSince) / 1000;
                        listener.onAppStart(HOT_START, away, activity.getClass().getName());
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    backgroundSince = SystemClock.elapsedRealtime();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
