package com.mm.android.ims.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.mm.android.ims.R;
import com.mm.android.ims.widget.scene.SceneGridWidgetProvider;
import com.mm.android.ims.widget.scene.SceneGridWidgetService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AccountManager;
import app.widget2.WidgetApi;
import cloudserver.CloudServer;
import com.lc.lib.p_home.HomeDeviceListTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scene widget placed on the home screen with no account logged in: it shows the login hint
 * instead of scenes, and the app's widget refresh (the WidgetApi the main window calls) draws it
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneGridWidgetTest {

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
    public void loggedOutSceneWidgetShowsTheLoginHint() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = shadowOf(manager).createWidget(SceneGridWidgetProvider.class, R.layout.widget_grid_scene_layout);

        WidgetApi.Companion.getInstance().refreshWidget(RuntimeEnvironment.getApplication());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.gridview_scene).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.ll_no_scene).getVisibility());
    }

    /**
     * Logged in, the scene widget shows the family's scenes from the cloud, which its grid service
     * hands the home screen one cell each, with the scene's name.
     */
    @Test
    public void loggedInSceneGridListsTheFamilysScenes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = null;
        com.mm.android.usermodule.login.UserLoginActivity login = HomeDeviceListTest.logIn();
        for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            main = shadowOf(login).getNextStartedActivity();
        }
        // The main window's home tab loads the account's families.
        Robolectric.buildActivity(com.mm.android.ims.MainActivity.class, main).setup();
        waitUntil(() -> AccountManager.getInstance().getCurrentFamily() != null);

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(SceneGridWidgetProvider.class, R.layout.widget_grid_scene_layout);
        // (the grid and its empty view follow the cells the home screen binds; the title shows with the scenes)
        waitUntil(() -> shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ll_title).getVisibility() == View.VISIBLE
                && shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ll_no_login).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ll_no_login).getVisibility());

        // The home screen binds the grid to the widget's service, as the provider names it.
        Intent adapter = new Intent(app, SceneGridWidgetService.class);
        SceneGridWidgetService service = Robolectric.buildService(SceneGridWidgetService.class, adapter).create().get();
        RemoteViewsService.RemoteViewsFactory grid = service.onGetViewFactory(adapter);
        grid.onCreate();
        assertEquals(2, grid.getCount());
        View away = grid.getViewAt(0).apply(app, new FrameLayout(app));
        View home = grid.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("Away", ((TextView) away.findViewById(R.id.tv_scene_name)).getText().toString());
        assertEquals("Home", ((TextView) home.findViewById(R.id.tv_scene_name)).getText().toString());
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
