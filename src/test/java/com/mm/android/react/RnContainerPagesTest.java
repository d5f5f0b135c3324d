package com.mm.android.react;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.rn.lottie.AnimationPlayerPackage;
import com.lc.rn.lottie.LCCameraPreviewModule;
import com.lib.ipclient.IPClientSDK;
import com.mm.android.ims.MainActivity;
import com.mm.android.ims.product.ImsShopPackRNFragment;
import com.mm.android.ims.product.ImsShopUnPackRNFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.host.UserSession;
import app.torletor.RnBundleManager;
import cloudserver.CloudServer;
import driver.PhoneSession;
import page.Page;
import storage.LocalCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native containers, on the bundles the app ships, once the start has made the engines.
 * The main window's AI button opens the AI agent's page (the dialog-style container); the Me tab's
 * smart scene row, which the cloud's canary info lets the user see, opens the scenes' page (the
 * full-screen container). Each page runs its module's component and tells it that its container resumed.
 * The scenes' page closes when its script asks to leave its container. With the product canary the
 * second tab is the shop, which hosts the product center's page: from the shipped bundle, or in the
 * debug view once the IMS tool has turned React debugging on. With debugging on for the AI agent, its
 * page runs from the debug server in the full-bundle container, whose host registers the app's packages.
 */
@RunWith(RobolectricTestRunner.class)
public class RnContainerPagesTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The cloud keeps the canary for the class's other tests; the main window's list load may still be on its way. */
    @After
    public void clearTheCanary() {
        CloudServer.setCanary("demo@example.com", 0);
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void theSceneCanaryShowsTheSceneRowWhichOpensTheScenesPage() throws Exception {
        PhoneSession phone = openScenesPage();
        assertRunsResumed(phone.top(), "IntelligentScene", "assets://IntelligentScene/main.jsbundle", "Home");
    }

    /** The Me tab's My orders opens the order module's page, the address its URL type gives. */
    @Test
    public void myOrdersOpensTheOrderModulesPage() throws Exception {
        PhoneSession phone = openMainWindow();
        phone.act("tap mine_tab");
        phone.waitFor("me_order");
        phone.act("tap me_order");
        phone.waitUntil(() -> phone.top() instanceof ImsUnpackReactActivity);
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof ImsUnpackReactActivity);
        assertEquals("vas-order-oversea", ((Page) phone.top()).getModuleKey());
    }

    @Test
    public void theAiButtonOpensTheAgentPageOnItsShippedBundle() throws Exception {
        PhoneSession phone = openMainWindow();
        // The button answers its touch (a long press talks to the agent instead): a short touch.
        View ai = phone.find("ivAi");
        long now = SystemClock.uptimeMillis();
        ai.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ai.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        for (int i = 0; i < 50 && !(phone.top() instanceof LCAiUnpackReactActivity); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof LCAiUnpackReactActivity);
        assertRunsResumed(phone.top(), "AIAgent", "assets://NewAIAgent/main.jsbundle", "LCAgentPage");
    }

    /** The page's script asks to leave its container (ims://common/exitRnContainer, no key): the page closes. */
    @Test
    public void exitRnContainerClosesTheScenesPage() throws Exception {
        PhoneSession phone = openScenesPage();
        Activity page = phone.top();
        ActionHelper.doAction(page, "ims://common/exitRnContainer");
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void theShopTabRunsTheProductCenter() throws Exception {
        PhoneSession phone = openMainWindowWithTheShop();
        tapTheSecondTab(phone);
        assertShopRunsTheProductCenter(phone, "mShopUnPackFragment", ImsShopUnPackRNFragment.class);
    }

    @Test
    public void theShopTabRunsTheProductCenterInTheDebugViewOnceTheToolTurnsDebuggingOn() throws Exception {
        try {
            PhoneSession phone = openMainWindowWithTheShop();
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(IPClientSDK.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(IPClientSDK.EXTRA_MESSAGE,
                    "{\"data\":{\"operate\":{\"cmd\":\"EnableRnIp\",\"data\":{\"EnableRnIp\":true}}}}"));
            phone.settle();
            tapTheSecondTab(phone);
            assertShopRunsTheProductCenter(phone, "mShopFragment", ImsShopPackRNFragment.class);
        } finally {
            RnBundleManager.getInstance().setDebugMode(false);
            LocalCache.putBoolean("sp_rn_debug_enable", false);
        }
    }

    /**
     * The IMS tool turns React debugging on for the AI agent: the AI button asks for its module in debug
     * mode, which runs from the debug server in the full-bundle container, on a host with the app's packages.
     */
    @Test
    public void theAiButtonOpensTheAgentInTheFullBundleContainerOnceTheToolDebugsIt() throws Exception {
        try {
            PhoneSession phone = openDebuggedAgentPage();
            assertRunsResumed(phone.top(), "AIAgent", "debug_path", "LCAgentPage");
            ReactRootView root = rootView(phone.top().getWindow().getDecorView());
            assertEquals("debug_path", root.getReactInstanceManager().getJSBundleFile());
            List<Class<?>> packages = new ArrayList<>();
            for (Object reactPackage : root.getReactInstanceManager().getPackages()) {
                packages.add(reactPackage.getClass());
            }
            assertTrue(packages.contains(AnimationPlayerPackage.class));
            assertTrue(packages.contains(app.media.react.MediaReactPackage.class));
        } finally {
            stopDebugging();
        }
    }

    /**
     * The agent's page shows the camera preview that its host's package registers: once the phone gives the
     * preview a surface, camera 0 opens; the page's script asks to take a photo, and closing the page
     * (the host pauses) closes the camera through the camera preview module.
     */
    @Test
    public void theCameraPreviewModuleClosesThePagesCameraWhenThePageCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        try {
            PhoneSession phone = openDebuggedAgentPage();
            ReactRootView root = rootView(phone.top().getWindow().getDecorView());
            ReactContext context = root.getReactInstanceManager().getCurrentReactContext();
            LCCameraPreviewModule module = context.getNativeModule(LCCameraPreviewModule.class);
            ViewGroup preview = (ViewGroup) context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE()
                    .get("LCCameraPreview").createView(new ThemedReactContext((ReactApplicationContext) context, phone.top()));
            root.addView(preview);
            TextureView texture = preview.findViewById(com.lc.rn.lottie.R.id.textureview_preview);
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
            Collection<CameraDevice> cameras = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
            for (int i = 0; i < 50 && cameras.isEmpty(); i++) {
                Thread.sleep(20);
            }
            idleTheCameraThread();
            CameraDevice camera = cameras.iterator().next();
            assertEquals("0", camera.getId());
            module.takePhoto(90, args -> { });
            idleTheCameraThread();
            camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            phone.act("back");
            phone.settle();
            assertTrue(phone.top() instanceof MainActivity);
            assertThrows(IllegalStateException.class, () -> camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        } finally {
            stopDebugging();
            // The preview's thread outlives its page (the app never quits it): it ends with the test.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof android.os.HandlerThread && "Ceamera3".equals(thread.getName())) {
                    ((android.os.HandlerThread) thread).quitSafely();
                }
            }
        }
    }

    /** A second camera preview on the agent's page is a view of its own, which the page takes beside the first. */
    @Test
    public void aSecondCameraPreviewIsAViewOfItsOwn() throws Exception {
        try {
            PhoneSession phone = openDebuggedAgentPage();
            ReactRootView root = rootView(phone.top().getWindow().getDecorView());
            ReactContext context = root.getReactInstanceManager().getCurrentReactContext();
            ViewManager manager = context.getNativeModule(UIManagerModule.class).getViewManagerRegistry_DO_NOT_USE().get("LCCameraPreview");
            root.addView(manager.createView(new ThemedReactContext((ReactApplicationContext) context, phone.top())));
            root.addView(manager.createView(new ThemedReactContext((ReactApplicationContext) context, phone.top())));
        } finally {
            stopDebugging();
        }
    }

    /** The preview's camera calls run on its own thread. */
    private static void idleTheCameraThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof android.os.HandlerThread && "Ceamera3".equals(thread.getName())) {
                Looper looper = ((android.os.HandlerThread) thread).getLooper();
                shadowOf(looper).idle();
            }
        }
    }

    /** The IMS tool debugs the AI agent's module, then the main window's AI button opens its page. */
    private static PhoneSession openDebuggedAgentPage() throws Exception {
        PhoneSession phone = openMainWindow();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(IPClientSDK.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(IPClientSDK.EXTRA_MESSAGE,
                "{\"data\":{\"operate\":{\"cmd\":\"RnDebugConfig\",\"data\":{\"moduleKey\":\"AIAgent\"}}}}"));
        app.sendBroadcast(new Intent(IPClientSDK.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(IPClientSDK.EXTRA_MESSAGE,
                "{\"data\":{\"operate\":{\"cmd\":\"EnableRnIp\",\"data\":{\"EnableRnIp\":true}}}}"));
        phone.settle();
        phone.act("tap ivAi");
        for (int i = 0; i < 50 && !(phone.top() instanceof ImsReactActivity); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof ImsReactActivity);
        return phone;
    }

    private static void stopDebugging() {
        RnBundleManager.getInstance().setDebugMode(false);
        RnBundleManager.getInstance().setWhitelist(new ArrayList<>());
        LocalCache.putBoolean("sp_rn_debug_enable", false);
        LocalCache.putObject("sp_rn_debug_config", new ArrayList<String>());
    }

    /** The product canary (25) makes the main window's second tab the shop, once the main window has the account's canary info. */
    private static PhoneSession openMainWindowWithTheShop() throws Exception {
        CloudServer.setCanary("demo@example.com", 1 << 24);
        PhoneSession phone = openMainWindow();
        for (int i = 0; i < 50 && !UserSession.get().isCanaryEnabled(25); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        return phone;
    }

    /** The tab keeps the id it got when the main window opened (the scenes' tab if the canary info came later). */
    private static void tapTheSecondTab(PhoneSession phone) throws Exception {
        phone.act(phone.find("product_tab") != null ? "tap product_tab" : "tap scene_tab");
        phone.settle();
    }

    private static void assertShopRunsTheProductCenter(PhoneSession phone, String tag, Class<?> fragmentClass) throws Exception {
        Fragment shop = ((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(String.valueOf(shop), fragmentClass.isInstance(shop));
        for (int i = 0; i < 50 && rootView(shop.getView()) == null; i++) {
            phone.act("wait 100");
            phone.settle();
        }
        ReactRootView root = rootView(shop.getView());
        assertNotNull(root);
        assertEquals("HomeScreen", root.getJSModuleName());
    }

    /** The canary lets the Me tab show the smart scene row, which opens the scenes' page. */
    public static PhoneSession openScenesPage() throws Exception {
        // the account's canary info holds the smart scenes' flag (25, bit 24)
        CloudServer.setCanary("demo@example.com", 1 << 24);
        PhoneSession phone = openMainWindow();
        phone.act("tap mine_tab");
        for (int i = 0; i < 50 && phone.find("me_selro_nia") == null; i++) {
            phone.act("wait 100");
            phone.settle();
        }
        phone.act("tap me_selro_nia");
        for (int i = 0; i < 50 && !(phone.top() instanceof ImsUnpackReactActivity); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof ImsUnpackReactActivity);
        return phone;
    }

    /** Starts the app, agrees to the privacy policy and logs the demo account in: the main window lists its devices. */
    private static PhoneSession openMainWindow() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Front door");
        return phone;
    }

    /** The page hosts the module's bundle, its root view runs the component, which heard that its container resumed. */
    private static void assertRunsResumed(Activity page, String moduleKey, String bundlePath, String component) {
        assertEquals(moduleKey, ((Page) page).getModuleKey());
        assertEquals(bundlePath, page.getIntent().getStringExtra("bundlePath"));
        ReactRootView root = rootView(page.getWindow().getDecorView());
        assertNotNull(root);
        assertEquals(component, root.getJSModuleName());
        List<String> states = new ArrayList<>();
        for (Object[] call : root.getReactInstanceManager().getCurrentReactContext().getJSCalls()) {
            if ("DHRNContainerOnStateChange".equals(call[1]) && component.equals(((ReadableMap) call[2]).getString("moduleName"))) {
                states.add(((ReadableMap) call[2]).getString("state"));
            }
        }
        assertTrue(states.toString(), states.contains("DHRNContainerStateChangeEventOnResume"));
    }

    static ReactRootView rootView(View view) {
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
