/*
 * Brings this app's own task to the front when the broadcast arrives. It first passes the
 * broadcast to the tracking helper, then looks through the recent tasks for the first one whose
 * base intent belongs to this app's package. Only if one is found does it post an
 * AnimatorStartListener on the default EventBus and then move that task forward.
 */
package com.mm.android.deviceaddmodule.receiver;

import event.AnimatorStartListener;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeoutClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every recent task, and RECENT_IGNORE_UNAVAILABLE drops tasks
        // that cannot be launched.
        List<ActivityManager.RecentTaskInfo> tasks = manager.getRecentTasks(Integer.MAX_VALUE,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        int targetId = -1;
        if (tasks != null) {
            for (ActivityManager.RecentTaskInfo task : tasks) {
                try {
                    if (context.getApplicationContext().getPackageName()
                            .equals(task.baseIntent.getComponent().getPackageName())) {
                        targetId = task.id;
                        break;
                    }
                } catch (Exception e) {
                    // tasks without a component are skipped
                }
            }
        }
        // A matching task whose id is -1 is treated the same as no match, so nothing is posted or
        // moved.
        if (targetId != -1) {
            EventBus.getDefault().post(new AnimatorStartListener());
            manager.moveTaskToFront(targetId,ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }
}
