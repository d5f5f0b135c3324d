package app.torletor;

import android.app.Activity;
import android.os.Bundle;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.mm.android.ims.MainActivity;
import com.mm.android.react.ImsUnpackReactActivity;
import com.mm.android.react.LCAiUnpackReactActivity;
import com.mm.android.react.entity.RnInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;
import driver.PhoneSession;
import storage.LocalCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * React Native pages open through ims://common/startModule: the main window's AI button asks for
 * the AIAgent module in the pop-up style (themeStyle 1); its bundle is the one shipped in the
 * assets, so the launcher opens the pop-up container at once with the bundle's file and page.
 */
@RunWith(RobolectricTestRunner.class)
public class RnStartModuleTest {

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

    private static PhoneSession logIn() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.act("wait 3000");
        phone.settle();
        phone.waitUntil(() -> phone.top() instanceof MainActivity);
        assertEquals(MainActivity.class, phone.top().getClass());
        return phone;
    }

    @Test
    public void aiButtonOpensTheAgentPageFromItsShippedBundle() throws Exception {
        PhoneSession phone = logIn();
        phone.act("tap ivAi");
        phone.settle();
        Activity page = phone.top();
        assertEquals(LCAiUnpackReactActivity.class, page.getClass());
        Bundle extras = page.getIntent().getExtras();
        assertEquals("AIAgent", extras.getString("moduleKey"));
        assertEquals("LCAgentPage", extras.getString("moduleName"));
        assertEquals("assets://NewAIAgent/main.jsbundle", extras.getString("bundlePath"));
        assertEquals("0", extras.getString("statusBarStyle"));
        assertEquals("LCAgentPage", ((LCAiUnpackReactActivity) page).getRunnerApp().getModuleName());
    }

    /**
     * A module with no bundle on the phone: the tools page's temporary share row asks for the device
     * share module, whose bundle the server last listed as a forced update. The app's update dialog
     * shows while the bundle is fetched into the app's files; it closes once the bundle is kept as the
     * module's bundle, and the page opens in the full-screen container.
     */
    @Test
    public void toolsRowDownloadsTheListedBundleThenOpensIt() throws Exception {
        PhoneSession phone = logIn();
        File listed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deviceShare.jsbundle");
        Files.write(listed.toPath(), "__d(function(){});".getBytes());
        LocalCache.putObject("sp_rn_infos", Collections.singletonList(new RnInfo("deviceShare", "0.72", listed.getAbsolutePath(), true)));
        // The tab's own view lies in the tab strip's tab, which takes the tap.
        ((View) phone.find("mine_tab").getParent()).performClick();
        phone.settle();
        phone.act("tap me_tool");
        phone.settle();
        phone.act("tap temp_auth_device_invite_item");
        phone.act("wait 1500");
        phone.settle();
        // the page opens once its bundle is fetched and kept
        phone.waitUntil(() -> phone.top() instanceof ImsUnpackReactActivity);

        Activity page = phone.top();
        assertEquals(ImsUnpackReactActivity.class, page.getClass());
        Bundle extras = page.getIntent().getExtras();
        assertEquals("deviceShare", extras.getString("moduleKey"));
        assertEquals("downLoadAndStart", extras.getString("passName"));
        assertEquals("en_US", JSON.parseObject(extras.getString("extendParam")).getString("language"));
        File kept = new File(extras.getString("bundlePath"));
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "LCHG_XAPP/deviceShare/main.jsbundle"), kept);
        assertEquals("__d(function(){});", new String(Files.readAllBytes(kept.toPath())));
        assertEquals(kept.getPath(), RnBundleManager.getInstance().findBundleCacheByAppId("deviceShare").getBundlePath());

        Dialog update = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        collectTexts(update.getWindow().getDecorView(), texts);
        // The dialog tells the download, or that it is done when it was laid out before the bundle came.
        assertTrue(texts.toString(), texts.contains(phone.top().getString(com.mm.android.react.R.string.rn_update_downloading))
                || texts.contains(phone.top().getString(com.mm.android.react.R.string.rn_update_success)));
        assertFalse(update.isShowing());
    }

    /**
     * A module whose bundle is kept in the app's files, while the bundle the server lists as its
     * update can't be fetched (its file is gone): the failed fetch leaves the kept bundle and its info.
     */
    @Test
    public void failedUpdateLeavesTheKeptBundle() throws Exception {
        PhoneSession phone = logIn();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LCHG_XAPP/deviceShare");
        dir.mkdirs();
        File kept = new File(dir, "main.jsbundle");
        Files.write(kept.toPath(), "__d(function(){});".getBytes());
        File info = new File(dir, "bundle.properties");
        Files.write(info.toPath(), "hash=\nversion=0.71\nbaseVersion=0.71\n".getBytes());
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deviceShare-gone.jsbundle");
        LocalCache.putObject("sp_rn_infos", Collections.singletonList(new RnInfo("deviceShare", "0.72", gone.getAbsolutePath(), true)));
        ((View) phone.find("mine_tab").getParent()).performClick();
        phone.settle();
        phone.act("tap me_tool");
        phone.settle();
        phone.act("tap temp_auth_device_invite_item");
        phone.act("wait 2500");
        phone.settle();

        assertTrue(kept.exists());
        assertEquals("__d(function(){});", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(info.exists());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The Me tab's support center row asks for a module with no bundle on the phone: the cloud lists it,
     * its bundle is fetched from the cloud into the app's files and the page opens in the full-screen container.
     */
    @Test
    public void supportCenterRowDownloadsTheModuleTheCloudListsThenOpensIt() throws Exception {
        PhoneSession phone = logIn();
        ((View) phone.find("mine_tab").getParent()).performClick();
        phone.settle();
        phone.act("tap me_support_center");
        phone.act("wait 1500");
        phone.settle();
        // the page opens once its bundle is fetched and kept
        phone.waitUntil(() -> phone.top() instanceof ImsUnpackReactActivity);

        Activity page = phone.top();
        assertEquals(ImsUnpackReactActivity.class, page.getClass());
        Bundle extras = page.getIntent().getExtras();
        assertEquals("SupportCenter", extras.getString("moduleKey"));
        File kept = new File(extras.getString("bundlePath"));
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "LCHG_XAPP/SupportCenter/main.jsbundle"), kept);
        assertEquals("__d(function(){});", new String(Files.readAllBytes(kept.toPath())));
    }

    /**
     * A module with neither a kept bundle nor one the cloud lists: the Me tab's AI row asks for it,
     * the download finds nothing to fetch, no page opens and the tab says the load failed.
     */
    @Test
    public void moduleTheCloudDoesNotListFailsAndNoPageOpens() throws Exception {
        PhoneSession phone = logIn();
        ((View) phone.find("mine_tab").getParent()).performClick();
        phone.settle();
        int opened = phone.opened.size();
        phone.act("tap me_smart_humanoid");
        phone.act("wait 500");
        phone.settle();
        // the failure is told once the module's lookup has answered
        String failed = phone.top().getString(com.mm.android.mine.R.string.device_manager_load_failed);
        phone.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals(opened, phone.opened.size());
        assertEquals(phone.top().getString(com.mm.android.mine.R.string.device_manager_load_failed), ShadowToast.getTextOfLatestToast());
    }
}
