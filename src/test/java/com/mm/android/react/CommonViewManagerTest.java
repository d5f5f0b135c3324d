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

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cloudserver.CloudServer;
import com.mm.android.react.entity.RnInfo;
import driver.PhoneSession;
import storage.LocalCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A React page's native view LCRNView (the app's React package registers its manager) hosts another
 * module of a bundle in the page, as the page's script asks for it by its key, name and props: from
 * the shipped bundle, from the one the server lists (fetched first), or, for a module nobody has,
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

    /** Props that are not text (a number, a flag) reach the module as they are. */
    @Test
    public void propsThatAreNotTextReachTheModule() throws Exception {
        PhoneSession phone = openAgentPage();
        LCReactNativeView view = createView(phone, "IntelligentScene", "");
        JavaOnlyMap props = new JavaOnlyMap();
        props.putDouble("channelId", 2);
        props.putBoolean("showBackground", false);
        view.setExtendParam(props);
        view.setModuleName("Home");
        phone.settle();

        LCReactRootView root = rootView(view);
        assertNotNull(root);
        assertEquals(2, root.getAppProperties().getDouble("channelId"), 0);
    }

    /**
     * A module the server lists (as it last listed it) is fetched, then run; a view already running it
     * from the kept bundle takes up a forced update: it is fetched and kept, and the module runs again on it.
     */
    @Test
    public void aListedModuleIsFetchedRunThenReloadedOnAForcedUpdate() throws Exception {
        PhoneSession phone = openAgentPage();
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(cacheDir, "viewUpdate-1.jsbundle");
        Files.write(first.toPath(), "__d(function(){/*1*/});".getBytes());
        LocalCache.putObject("sp_rn_infos", Collections.singletonList(new RnInfo("ViewUpdate", "0.72", first.getAbsolutePath(), false)));
        LCReactNativeView fetching = createView(phone, "ViewUpdate", "Main");
        phone.act("wait 1500");
        phone.settle();
        // With no bundle kept, the listed one is fetched first and the module runs on it.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LCHG_XAPP/ViewUpdate/main.jsbundle");
        phone.waitUntil(() -> fetching.getChildAt(0) instanceof UnpackReactView
                && kept.getPath().equals(((UnpackReactView) fetching.getChildAt(0)).getBundlePath()) && rootView(fetching) != null);
        assertEquals("__d(function(){/*1*/});", new String(Files.readAllBytes(kept.toPath())));
        assertEquals(kept.getPath(), ((UnpackReactView) fetching.getChildAt(0)).getBundlePath());
        assertEquals("Main", ((LCReactRootView) rootView(fetching)).getJSModuleName());

        File second = new File(cacheDir, "viewUpdate-2.jsbundle");
        Files.write(second.toPath(), "__d(function(){/*2*/});".getBytes());
        LocalCache.putObject("sp_rn_infos", Collections.singletonList(new RnInfo("ViewUpdate", "0.72", second.getAbsolutePath(), true)));
        LCReactNativeView view = createView(phone, "ViewUpdate", "Main");
        phone.settle();
        LCReactRootView running = rootView(view);
        assertNotNull(running);
        phone.act("wait 2500");
        phone.settle();
        // the forced update is fetched, kept, and the module run again on it
        phone.waitUntil(() -> rootView(view) != null && rootView(view) != running);

        assertEquals("__d(function(){/*2*/});", new String(Files.readAllBytes(kept.toPath())));
        LCReactRootView reloaded = rootView(view);
        assertNotNull(reloaded);
        assertNotSame(running, reloaded);
        assertEquals("Main", reloaded.getJSModuleName());
        assertEquals(1, ((ViewGroup) view.getChildAt(0)).getChildCount());
    }

    @Test
    public void aModuleNobodyHasShowsTheRefreshButton() throws Exception {
        PhoneSession phone = openAgentPage();
        LCReactNativeView view = createView(phone, "NoSuchModule", "Nothing");
        phone.act("wait 1500");
        phone.settle();
        // the button comes once the lookup has found nothing to fetch
        phone.waitUntil(() -> view.findViewById(com.lc.lib.rn.R.id.rn_refresh) != null);

        assertNull(rootView(view));
        TextView refresh = view.findViewById(com.lc.lib.rn.R.id.rn_refresh);
        assertNotNull(refresh);
        assertTrue(refresh.isShown());
    }

    /** The main window's AI button opens the agent's page, a React page of the shipped bundle. */
    private static PhoneSession openAgentPage() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.act("wait 3000");
        phone.settle();
        phone.waitFor("ivAi");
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
