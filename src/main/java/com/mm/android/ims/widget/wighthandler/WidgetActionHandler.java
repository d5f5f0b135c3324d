/*
 * Reads a widget's action and widget id from an Intent's extras in parse, then handle opens the
 * device or scene selection page by class name and passes the same widget id on. parse must come
 * first: until then action is null and handle does nothing. Any other action also returns without
 * starting a page.
 */
package com.mm.android.ims.widget.wighthandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 桌面小组件带到主页的动作（action）：选择设备、选择场景时打开对应的选择页。
 */
public class WidgetActionHandler {
    private static final String GOTO_DEVICE_SELECT = "com.mm.android.lc.gotoDeviceSelect";
    private static final String GOTO_SCENE_SELECT = "com.mm.android.lc.gotoSceneSelect";

    private final Activity activity;
    private String action;
    /**
     * Stays 0 when the extras lack app_widget_id.
     */
    private int appWidgetId;

    public WidgetActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void parse(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        action = extras.getString("action");
        appWidgetId = extras.getInt("app_widget_id", 0);
    }

    public String getAction() {
        return action;
    }

    public void handle() {
        String page;
        if (GOTO_DEVICE_SELECT.equals(action)) {
            page = "com.mm.android.ims.widget.WidgetSelectDeviceActivity";
        } else if (GOTO_SCENE_SELECT.equals(action)) {
            page = "com.mm.android.ims.widget.WidgetSelectSceneActivity";
        } else {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, page);
        intent.putExtra("app_widget_id", appWidgetId);
        // The page only starts when the package can resolve the class name, so an unresolvable
        // name is skipped quietly instead of throwing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
