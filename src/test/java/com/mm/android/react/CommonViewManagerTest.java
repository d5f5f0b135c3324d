package com.mm.android.react;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.lc.lib.rn.react.unpack.UnpackReactView;
import com.lc.lib.rn.react.view.LCReactNativeView;
import com.lc.lib.rn.react.view.LCReactRootView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A React page's native view LCRNView (the app's React package registers its manager) hosts another
 * module of a bundle in the page, as the page's script asks for it by its key, name and props: from
 * the shipped bundle, from the one the cloud lists (fetched first), or, for a module nobody has,
 * with a button to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonViewManagerTest {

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
    public void theViewRunsAModuleOfAShippedBundle() throws Exception {
        PhoneSession phone = openAgentPage();
        LCReactNativeView view = createView(phone, "IntelligentScene", "Home");
        phone.settle();

        LCReactRootView root = rootView(view);
        assertNotNull(root);
        assertEquals("Home", root.getJSModuleName());
        assertEquals("IntelligentScene", root.getAppProperties().getString("moduleKey"));
        assertEquals("main", root.getAppProperties().getString("enter_from"));
        UnpackReactView reactView = (UnpackReactView) view.getChildAt(0);
        assertEquals("assets://IntelligentScene/main.jsbundle", reactView.getBundlePath());
    }

    @Test
    public void theViewFetchesTheBundleTheCloudListsThenRunsIt() throws Exception {
        PhoneSession phone = openAgentPage();
        LCReactNativeView view = createView(phone, "SupportCenter", "Center");
        phone.act("wait 1500");
        phone.settle();

        LCReactRootView root = rootView(view);
        assertNotNull(root);
        assertEquals("Center", root.getJSModuleName());
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LCHG_XAPP/SupportCenter/main.jsbundle");
        assertEquals(kept.getPath(), ((UnpackReactView) view.getChildAt(0)).getBundlePath());
    }

    @Test
    public void aModuleNobodyHasShowsTheRefreshButton() throws Exception {
        PhoneSession phone = openAgentPage();
        LCReactNativeView view = createView(phone, "NoSuchModule", "Nothing");
        phone.act("wait 1500");
        phone.settle();

        assertNull(rootView(view));
        TextView refresh = view.findViewById(com.lc.lib.rn.R.id.rn_refresh);
        assertNotNull(refresh);
        assertTrue(refresh.isShown());
    }

    /** The main window's AI button opens the agent's page, a React page of the shipped bundle. */
    private static PhoneSession openAgentPage() throws Exception {
        PhoneSession phone = SettingsPageBase.logInDemo();
        phone.act("wait 3000");
        phone.settle();
        phone.act("tap ivAi");
        phone.settle();
        assertEquals(LCAiUnpackReactActivity.class, phone.top().getClass());
        return phone;
    }

    /** What the page's script does for an LCRNView: the view is made by its manager and given its props. */
    private static LCReactNativeView createView(PhoneSession phone, String moduleKey, String moduleName) {
        AsyncReactActivity page = (AsyncReactActivity) phone.top();
        ReactApplicationContext context = (ReactApplicationContext) page.getEngine().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        CommonViewManager manager = (CommonViewManager) context.getNativeModule(UIManagerModule.class)
                .getViewManagerRegistry_DO_NOT_USE().get("LCRNView");
        LCReactNativeView view = manager.createView(new ThemedReactContext(context, page));
        ((ViewGroup) rootView(page.getWindow().getDecorView())).addView(view);
        manager.setModuleKey(view, moduleKey);
        manager.setModuleName(view, moduleName);
        JavaOnlyMap props = new JavaOnlyMap();
        props.putString("enter_from", "main");
        manager.setProps(view, props);
        return view;
    }

    private static <T extends View> T rootView(View view) {
        if (view instanceof ReactRootView) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
