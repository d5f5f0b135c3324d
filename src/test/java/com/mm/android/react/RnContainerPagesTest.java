package com.mm.android.react;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.mm.android.messagemodule.push.services.GooglePushReceiveService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.host.HostManager;
import app.host.UserSession;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native containers, on the bundles the app ships, once the start has made the engines.
 * The main window's AI button opens the AI agent's page (the dialog-style container); the Me tab's
 * smart scene row, which a label push lets the user see, opens the scenes' page (the full-screen
 * container). Each page runs its module's component and tells it that its container resumed.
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

    /** The label a push sets is kept with the stored preferences, which may outlive the test. */
    @After
    public void forgetTheLabel() {
        UserSession.getInstance().setLabel(0L);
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
        assertRunsResumed((AsyncReactActivity) phone.top(), "AIAgent", "assets://NewAIAgent/main.jsbundle", "LCAgentPage");
    }

    @Test
    public void aLabelPushShowsTheSceneRowWhichOpensTheScenesPage() throws Exception {
        PhoneSession phone = openMainWindow();
        // the cloud's push: the user's label now holds the smart scenes' canary bit (25)
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "fcm")
                .putExtra("msgType", "setLabel")
                .putExtra("label", String.valueOf(1L << 25));
        Robolectric.buildService(GooglePushReceiveService.class, push).create().startCommand(0, 1);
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
        assertRunsResumed((AsyncReactActivity) phone.top(), "IntelligentScene", "assets://IntelligentScene/main.jsbundle", "Home");
    }

    /** Starts the app, agrees to the privacy policy and logs the demo account in: the main window lists its devices. */
    private static PhoneSession openMainWindow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneSession phone = new PhoneSession();
        phone.start();
        phone.act("tap privacy_agree");
        phone.settle();
        HostManager.Companion.getInstance().changeEnvironment(phone.top(), "Custom", CloudServer.hostPort(), 0);
        phone.act("type login_username demo@example.com");
        phone.act("type login_password Demo1234");
        ((CheckBox) phone.find("protocol_cb")).setChecked(true);
        phone.act("tap login_login");
        for (int i = 0; i < 100 && phone.find("Front door") == null; i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertNotNull(phone.find("Front door"));
        return phone;
    }

    /** The page hosts the module's bundle, its root view runs the component, which heard that its container resumed. */
    private static void assertRunsResumed(AsyncReactActivity page, String moduleKey, String bundlePath, String component) {
        assertEquals(moduleKey, page.getModuleKey());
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
