package com.mm.android.react;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import app.config.GlobalConfigManager;
import com.mm.android.ims.MainActivity;
import com.mm.android.oemconfigmodule.entity.WebUrlInfo;
import com.mm.android.react.param.DateTransitionParam;
import com.mm.android.react.param.IpAddressInfo;
import com.mm.android.react.pdf.PdfViewerActivity;
import com.mm.android.react.scan.DeviceUNBindScanActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.net.Uri;

import cloudserver.CloudServer;
import driver.PhoneSession;
import storage.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The common protocols that the React Native module registers, sent by a page's script from the scenes'
 * page (ims://common/..., ims://permission/request, ims://rn/exitApp) with the arguments the script
 * passes, and what each does on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RnCommonProtocolsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void clearTheCanary() {
        CloudServer.setCanary("demo@example.com", 0);
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The page's script sends the url; the callback's answer: its data, "ok" for none, or "fail code". */
    static Object send(PhoneSession phone, String url) throws Exception {
        return send(phone, url, 0);
    }

    /** As above, letting the phone run up to waitMs for an answer that comes from the cloud. */
    static Object send(PhoneSession phone, String url, int waitMs) throws Exception {
        Object[] answer = new Object[1];
        ActionHelper.execute(phone.top(), url, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = data == null ? "ok" : data;
            }

            @Override
            public void onFail(String code, String msg) {
                answer[0] = "fail " + code;
            }
        });
        phone.settle();
        for (int waited = 0; waited < waitMs && answer[0] == null; waited += 100) {
            phone.act("wait 100");
            phone.settle();
        }
        return answer[0];
    }

    @Test
    public void theScriptLearnsItsPageAndFormatsADate() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        JSONObject page = (JSONObject) send(phone, "ims://common/getCurRNPage");
        assertEquals("Home", page.getString("moduleName"));
        assertEquals(String.valueOf(phone.top().hashCode()), page.getString("containerKey"));

        DateTransitionParam date = (DateTransitionParam) send(phone, "ims://common/date?timeInterval=86401.5&formate=yyyy-MM-dd_HH:mm:ss.SSS");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.getDefault()).format(new Date(86401500L)), date.getDate());
    }

    /** A date asked for without its format is answered with a failure. */
    @Test
    public void aDateWithoutItsFormatIsAnsweredWithAFailure() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("fail -1001", send(phone, "ims://common/date?timeInterval=86401.5"));
    }

    @Test
    public void tipsShowAToastAndTheKeyboardSwitchSetsHowTheWindowMakesRoom() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        send(phone, "ims://common/showTips?tips=Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        int mask = WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        send(phone, "ims://common/keyboardSwitch?enable=false");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, phone.top().getWindow().getAttributes().softInputMode & mask);
        send(phone, "ims://common/keyboardSwitch?enable=true");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, phone.top().getWindow().getAttributes().softInputMode & mask);
    }

    /** The script names the permissions as array text; the answer says whether the user granted them. */
    @Test
    public void permissionRequestAnswersWhatTheUserChose() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        Object[] answer = new Object[1];
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                answer[0] = data.getBoolean("enable");
            }

            @Override
            public void onFail(String code, String msg) {
                answer[0] = "fail " + code;
            }
        };
        ActionHelper.execute(phone.top(), "ims://permission/request?permission=" + Uri.encode("[\"android.permission.RECORD_AUDIO\"]"), callback);
        phone.settle();
        assertNull(answer[0]);
        phone.act("deny");
        phone.settle();
        assertEquals(false, answer[0]);

        answer[0] = null;
        ActionHelper.execute(phone.top(), "ims://permission/request?permission=" + Uri.encode("[\"android.permission.CAMERA\"]"), callback);
        phone.settle();
        phone.act("grant");
        phone.settle();
        assertEquals(true, answer[0]);

        // The pictures' permission is not asked for: the answer comes at once.
        answer[0] = null;
        ActionHelper.execute(phone.top(), "ims://permission/request?permission=" + Uri.encode("[\"android.permission.READ_MEDIA_IMAGES\"]"), callback);
        assertEquals(true, answer[0]);
    }

    @Test
    public void gotoScanPageOpensTheUnbindScannerOnceTheCameraIsGranted() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        send(phone, "ims://common/gotoScanPage?type=deviceUnBind");
        assertTrue(phone.top() instanceof ImsUnpackReactActivity);
        phone.act("grant");
        phone.settle();
        assertEquals(DeviceUNBindScanActivity.class, phone.top().getClass());
    }

    /** Without a type the script names no scanner: granting the camera leaves the page as it is. */
    @Test
    public void gotoScanPageWithoutATypeOpensNothing() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        send(phone, "ims://common/gotoScanPage");
        phone.act("grant");
        phone.settle();
        assertTrue(phone.top() instanceof ImsUnpackReactActivity);
    }

    /** The viewer opens under the file's name; drawing its pages needs PdfRenderer, which Robolectric lacks. */
    @Test
    public void openPdfOpensTheViewerOnTheFile() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("ok", send(phone, "ims://common/openPdf?url=" + Uri.encode("file:///manual.pdf") + "&fileName=Manual"));
        assertEquals(PdfViewerActivity.class, phone.top().getClass());
        assertEquals("file:///manual.pdf", phone.top().getIntent().getStringExtra("PDF_URL"));
        assertEquals("Manual", phone.top().getTitle().toString());
    }

    @Test
    public void openPdfWithoutAUrlIsAnArgumentError() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("fail -997", send(phone, "ims://common/openPdf?fileName=Manual"));
        assertTrue(phone.top() instanceof ImsUnpackReactActivity);
    }

    /** A page asks for the H5 entry (the cloud's H5 address) and for a page's link by its type; no type is an argument error. */
    @Test
    public void thePageLearnsTheH5EntryAndALinkByItsType() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        // Before the cloud's config is fetched the entry server stands in; after it, its H5 address.
        assertEquals("127.0.0.1", ((JSONObject) send(phone, "ims://common/H5EntryUrl")).getString("url"));
        GlobalConfigManager config = new GlobalConfigManager();
        try {
            config.update(false);
            assertEquals("http://127.0.0.1:18480/h5", ((JSONObject) send(phone, "ims://common/H5EntryUrl")).getString("url"));
        } finally {
            config.reload();
            PreferenceStore.getInstance().putString("GlobalConfigGet_response", "");
        }

        WebUrlInfo faq = (WebUrlInfo) send(phone, "ims://common/getConstantUrl?type=DEVICE_SHARE_URL");
        assertEquals("DEVICE_SHARE_URL", faq.getType());
        assertEquals("ims://common/startModule?moduleKey=deviceShare&moduleName=ShareList&debug=false&unpack=true", faq.getWeburl());
        assertEquals("fail -997", send(phone, "ims://common/getConstantUrl"));
    }

    /** The scenes' script asks the cloud for the family's scenes through the app's request. */
    @Test
    public void iotRequestAnswersWithTheCloudsData() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        Object answer = send(phone, "ims://common/iotRequest?api=iot.smart.ListScenes&params=" + Uri.encode("{\"familyId\":\"1\"}"), 5000);
        String scenes = String.valueOf(answer);
        assertTrue(scenes, scenes.contains("Away"));
        assertTrue(scenes, scenes.replace(" ", "").contains("\"familyId\":\"1\""));
    }

    /** With a store on the phone, the rating asks it for the app's page; without a type nothing opens. */
    @Test
    public void goAppStoreOpensTheAppsPageInTheStore() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo store = new ActivityInfo();
        store.packageName = "com.example.store";
        store.name = "com.example.store.Details";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = store;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), resolve);

        assertEquals("fail -997", send(phone, "ims://common/goAppStore"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActionHelper.execute(phone.top(), "ims://common/goAppStore?type=rate");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + packageName, opened.getDataString());
    }

    /** The script leaves the app's React container; the main window is no container and stays. */
    @Test
    public void exitAppClosesTheReactContainerOnly() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        Activity page = phone.top();
        assertEquals("ok", send(phone, "ims://rn/exitApp"));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("ok", send(phone, "ims://rn/exitApp"));
        assertFalse(phone.top().isFinishing());
    }

    /** A native page the script opens through the container's url: here the container's own exit. */
    @Test
    public void openNativeContainerSendsTheNativeUrl() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        Activity page = phone.top();
        send(phone, "ims://common/openNativeContainer?url=" + Uri.encode("/common/exitRnContainer") + "&param=" + Uri.encode("{}"));
        assertTrue(page.isFinishing());
    }

    /** A page's script posts a notice to the React pages: the running page's script hears it under IOT_NOTICE. */
    @Test
    public void postNoticeToRNReachesTheRunningPage() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        String ext = "{\"type\":\"refresh\",\"deviceId\":\"6J0ABC1234567\"}";
        ActionHelper.execute(phone.top(), "ims://common/postNoticeToRN?ext=" + Uri.encode(ext));
        phone.settle();
        ReactRootView root = RnContainerPagesTest.rootView(phone.top().getWindow().getDecorView());
        Object heard = null;
        for (Object[] call : root.getReactInstanceManager().getCurrentReactContext().getJSCalls()) {
            if ("IOT_NOTICE".equals(call[1])) {
                heard = call[2];
            }
        }
        assertEquals(ext, heard);
    }

    /** The script asks for the phone's address on its Wi-Fi network. */
    @Test
    public void getWifiIPAnswersThePhonesWifiAddress() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        ReflectionHelpers.callInstanceMethod(info, "setInetAddress",
                ReflectionHelpers.ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.1.23")));
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("192.168.1.23", ((IpAddressInfo) send(phone, "ims://common/getWifiIP")).getIp());
    }
}
