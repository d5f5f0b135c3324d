package com.mm.android.ims.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.ims.R;
import com.mm.android.ims.widget.device.DeviceSingleWidgetProvider;
import com.mm.android.ims.widget.entity.WidgetDeviceInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AccountManager;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A one-device widget with no device chosen, tapped by a logged-in user: the widget's dispatcher
 * opens the main window, which opens the device picker; it lists the account's devices, and the one
 * chosen with Done is kept for that widget, which then shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSelectDeviceTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        AppWidgetUtil.INSTANCE.getSingleDeviceMap().clear();
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void tappedDeviceWidgetPicksAndKeepsADevice() throws Exception {
        HomeDeviceListTest.logIn();
        // The login page's own opening of the main window is not this job's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(DeviceSingleWidgetProvider.class, R.layout.widget_simple_layout);
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("Select a device", ((TextView) widget.findViewById(R.id.tv_widget_content)).getText().toString());
        widget.findViewById(R.id.ll_widget).performClick();

        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dispatcher = Robolectric.buildActivity(WidgetDispatcherActivity.class, tap).setup().get();
        Intent toMain = shadowOf(dispatcher).getNextStartedActivity();
        while (toMain != null && !toMain.hasExtra("isFromWidget")) {
            toMain = shadowOf(dispatcher).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        while (toPicker != null && !WidgetSelectDeviceActivity.class.getName().equals(toPicker.getComponent().getClassName())) {
            toPicker = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(widgetId, toPicker.getIntExtra("app_widget_id", 0));
        // The main window's home tab loads the account's families and devices; the picker lists them.
        long end = System.currentTimeMillis() + 15000;
        while ((AccountManager.getInstance().getCurrentFamily() == null || BasicInfoCacheManager.getDeviceList().size() < 3)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Activity picker = Robolectric.buildActivity(WidgetSelectDeviceActivity.class, toPicker).setup().get();
        assertEquals("My home", ((TextView) picker.findViewById(R.id.ims_life)).getText().toString());
        RecyclerView list = picker.findViewById(R.id.select_device_list);
        assertEquals(3, rowCount(list));

        View done = picker.findViewById(R.id.tv_complete);
        assertFalse(done.isEnabled());
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.seleceted_device_item_name);
            if ("Front door".equals(name.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        // The offline device says so.
        assertEquals(View.VISIBLE, row.findViewById(R.id.offlineTxt).getVisibility());
        row.performClick();
        rowCount(list);
        assertTrue(done.isEnabled());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        assertEquals("Front door", ((WidgetDeviceInfo) AppWidgetUtil.INSTANCE.getSingleDeviceMap().get(String.valueOf(widgetId))).getName());
        // The widget is drawn again with the device's name.
        assertEquals("Front door", ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.tv_widget_content)).getText().toString());
    }

    private static int rowCount(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }
}
