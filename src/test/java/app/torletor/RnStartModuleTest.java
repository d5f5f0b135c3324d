package app.torletor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cloudserver.CloudServer;
import driver.PhoneSession;
import storage.LocalCache;

import static org.junit.Assert.assertEquals;

/**
 * React Native pages open through ims://common/startModule: the main window's AI button asks for
 * the AIAgent module in the pop-up style (themeStyle 1); its bundle is the one shipped in the
 * assets, so the launcher opens the pop-up container at once with the bundle's file and page.
 */
@RunWith(RobolectricTestRunner.class)
public class RnStartModuleTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    private static PhoneSession logIn() throws Exception {
        PhoneSession phone = SettingsPageBase.logInDemo();
        phone.act("wait 3000");
        phone.settle();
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
     * share module; its bundle, as the server last listed it, is fetched into the app's files, kept
     * as the module's bundle and opened in the full-screen container.
     */
    @Test
    public void toolsRowDownloadsTheListedBundleThenOpensIt() throws Exception {
        PhoneSession phone = logIn();
        File listed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deviceShare.jsbundle");
        Files.write(listed.toPath(), "__d(function(){});".getBytes());
        LocalCache.putObject("sp_rn_infos", Collections.singletonList(new RnInfo("deviceShare", "0.72", listed.getAbsolutePath(), false)));
        // The tab's own view lies in the tab strip's tab, which takes the tap.
        ((View) phone.find("mine_tab").getParent()).performClick();
        phone.settle();
        phone.act("tap me_tool");
        phone.settle();
        phone.act("tap temp_auth_device_invite_item");
        phone.act("wait 500");
        phone.settle();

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
    }
}
