package com.mm.android.ims.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;

import com.mm.android.ims.R;
import com.mm.android.ims.widget.scene.SceneGridWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.widget2.WidgetApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scene widget placed on the home screen with no account logged in: it shows the login hint
 * instead of scenes, and the app's widget refresh (the WidgetApi the main window calls) draws it
 * the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneGridWidgetTest {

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
}
