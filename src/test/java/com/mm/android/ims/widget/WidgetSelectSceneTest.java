package com.mm.android.ims.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.ims.R;
import com.mm.android.ims.widget.scene.SceneSingleWidgetProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AccountManager;
import cloudserver.CloudServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A one-scene widget with no scene chosen, tapped by a logged-in user: the widget's dispatcher opens
 * the main window, which opens the scene picker; it lists the family's scenes from the cloud, and
 * choosing one and tapping Done keeps it as a one-scene widget's scene.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSelectSceneTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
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
    public void tappedSceneWidgetPicksAndKeepsAScene() throws Exception {
        HomeDeviceListTest.logIn();
        // The login page's own opening of the main window is not this job's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(SceneSingleWidgetProvider.class, R.layout.widget_simple_layout);
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ll_widget).performClick();

        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetDispatcherActivity.class.getName(), tap.getComponent().getClassName());
        Activity dispatcher = Robolectric.buildActivity(WidgetDispatcherActivity.class, tap).setup().get();
        // The dispatcher opens the main window with the widget's id and action (the login's own
        // opening of it may still be queued before).
        Intent toMain = shadowOf(dispatcher).getNextStartedActivity();
        while (toMain != null && !toMain.hasExtra("isFromWidget")) {
            toMain = shadowOf(dispatcher).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent toPicker = shadowOf(main).getNextStartedActivity();
        while (toPicker != null && !WidgetSelectSceneActivity.class.getName().equals(toPicker.getComponent().getClassName())) {
            toPicker = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(widgetId, toPicker.getIntExtra("app_widget_id", 0));
        // The main window's home tab loads the account's families; the picker lists the current one's scenes.
        long end = System.currentTimeMillis() + 15000;
        while (AccountManager.getInstance().getCurrentFamily() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Activity picker = Robolectric.buildActivity(WidgetSelectSceneActivity.class, toPicker).setup().get();
        assertEquals("My home", ((TextView) picker.findViewById(R.id.tv_family_name)).getText().toString());

        RecyclerView list = picker.findViewById(R.id.rv_scene_list);
        while (rowCount(list) < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, rowCount(list));

        // The family title opens the account's families; the one chosen names the list again, with its scenes.
        picker.findViewById(R.id.tv_family_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WidgetFamilyListDialog families = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetFamilyListDialog) {
                families = (WidgetFamilyListDialog) f;
            }
        }
        List<?> loaded = ((com.lc.lib.ui.adapter.CommonRecyclerViewAdapter<?>) list.getAdapter()).getData();
        RecyclerView rows = families.requireView().findViewById(R.id.home_list_ry);
        assertEquals(1, rowCount(rows));
        assertEquals("My home", ((TextView) rows.getChildAt(0).findViewById(R.id.home_mode_sence_name)).getText().toString());
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(families.isAdded());
        assertEquals("My home", ((TextView) picker.findViewById(R.id.tv_family_name)).getText().toString());
        // the family's scenes are loaded again: the list holds the new answer
        while (((com.lc.lib.ui.adapter.CommonRecyclerViewAdapter<?>) list.getAdapter()).getData() == loaded && System.currentTimeMillis() < end + 15000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotSame(loaded, ((com.lc.lib.ui.adapter.CommonRecyclerViewAdapter<?>) list.getAdapter()).getData());
        assertEquals(2, rowCount(list));
        View done = picker.findViewById(R.id.tv_complete);
        assertFalse(done.isEnabled());
        View home = list.getChildAt(1);
        assertEquals("Home", ((TextView) home.findViewById(R.id.tv_scene_name)).getText().toString());
        home.performClick();
        assertTrue(done.isEnabled());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.isFinishing());
        // The scene is kept for the widget that was tapped.
        assertEquals(List.of(String.valueOf(widgetId)), new ArrayList<>(AppWidgetUtil.INSTANCE.getSingleSceneMap().keySet()));
        assertEquals("Home", AppWidgetUtil.INSTANCE.getSingleSceneMap().get(String.valueOf(widgetId)).getName());
    }

    private static int rowCount(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }
}
