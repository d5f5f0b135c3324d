// Stand-in for the maker's IPC tool SDK (com.lib.ipclient, not served): the IMS tool is a separate debug app that does not
// run here. A launch from it is an activity started with the tool's extras (extra_key_cmd ...), handed to the launch
// listener; its messages come as the broadcast ACTION_MESSAGE with the message JSON in EXTRA_MESSAGE.
package com.lib.ipclient;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zenlenix.ipc.data.AppVersion;
import com.zenlenix.ipc.model.ContentDataModel;

public final class IPClientSDK {
    public static final String ACTION_MESSAGE = "com.lib.ipclient.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_CMD = "extra_key_cmd";

    public interface ToolLaunchListener {
        void onToolLaunch(Activity activity, Bundle extras);
    }

    private static ToolLaunchListener launchListener;

    private IPClientSDK() {
    }

    /** The listener told when the tool launches the app's page of this layout (the splash). */
    public static void setToolLaunchListener(int layoutId, ToolLaunchListener listener) {
        launchListener = listener;
    }

    public static void init(Application application, AppVersion version, OnMessageCallback callback) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Bundle extras = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
                if (extras != null && extras.containsKey(EXTRA_CMD) && launchListener != null) {
                    launchListener.onToolLaunch(activity, extras);
                }
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra(EXTRA_MESSAGE);
                if (json != null && callback != null) {
                    callback.onRecvMessage(new Gson().fromJson(json, ContentDataModel.class));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_MESSAGE);
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }
}
