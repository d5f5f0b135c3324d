/*
 * Logs the demo account in with PhoneSession, opens the Me tab and checks the React Native view
 * held by rn_view. It checks the bundle path of the UnpackReactView inside it, the module name of
 * the ReactRootView beneath that, and the enter_from value inside the extendParam JSON the root
 * gets as a property. The cloud runs once for the class, and the list load is cancelled after each
 * test.
 */
package com.lc.lib.rn.react;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactRootView;
import com.lc.lib.rn.react.unpack.UnpackReactView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The Me tab's service recommendation is a React Native view in the native page: it runs the
 * recommendation module of the shipped bundle there, with the tab's extend parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class LCReactViewTest {

    @After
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
    public void theMeTabRunsTheServiceRecommendationModule() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.act("wait 3000");
        phone.settle();
        ((View) phone.waitFor("mine_tab").getParent()).performClick();
        phone.act("wait 1500");
        phone.settle();
        // the tab's view runs its module once the bundle is loaded
        phone.waitUntil(() -> phone.find("rn_view") instanceof LCReactView && rootView(phone.find("rn_view")) != null);

        LCReactView view = (LCReactView) phone.find("rn_view");
        assertNotNull(view);
        // The first child of LCReactView is taken to be the UnpackReactView; the cast fails the
        // test if another view sits there.
        UnpackReactView reactView = (UnpackReactView) view.getChildAt(0);
        assertEquals("assets://my-vas-recommend-cn/main.jsbundle", reactView.getBundlePath());
        ReactRootView root = rootView(reactView);
        assertNotNull(root);
        assertEquals("AddServiceRecommendFromMy", root.getJSModuleName());
        // extendParam is a JSON string in the root's app properties, parsed with fastjson to read
        // enter_from.
        assertEquals("my_VasRecommend", JSON.parseObject(root.getAppProperties().getString("extendParam")).getString("enter_from"));
    }

    /**
     * Depth-first search that returns the view itself when it is a ReactRootView, otherwise the
     * first one among its descendants, or null; the wait above relies on that null until the
     * module's root exists.
     */
    private static ReactRootView rootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
