package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.Manifest;
import android.widget.CheckBox;

import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.HostManager;
import app.provider.ProviderLocator;
import cloudserver.CloudServer;
import driver.PhoneSession;
import screen.ScreenUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's settings, opened from its card on the home tab: the device info page's name editor
 * renames the recorder; the info page shows the new name, which the cloud keeps, and so does the
 * recorder's card on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {
    private static final String RECORDER = "7K0DEF7654321";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * The taps' repeat guards keep the last tap's time in statics, which outlive each test's clock:
     * they start over before and after this test.
     */
    @Before
    @After
    public void clearTapGuards() throws Exception {
        for (String name : new String[]{"lastRapidClickTime", "lastClickTime"}) {
            java.lang.reflect.Field field = ScreenUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    @Test
    public void homeCardOpensSettingsWhereTheDeviceIsRenamed() throws Exception {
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
        waitFor(phone, "Front door");

        // The recorder's title row (over its channel cards) opens the device's settings.
        phone.act("tap img_next");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        phone.act("tap device_setting_info");
        phone.settle();
        assertEquals(DeviceBaseInfoActivity.class, phone.top().getClass());
        phone.act("tap device_name_item");
        phone.settle();
        phone.act("type name_input_et Back gate");
        phone.act("tap title_right");
        // The name editor closes once the cloud took the name; the info page shows it.
        for (int i = 0; i < 100 && phone.top().getClass() != DeviceBaseInfoActivity.class; i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertEquals(DeviceBaseInfoActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Back gate"));
        assertEquals("Back gate", ProviderLocator.getDeviceCacheManager().getDeviceById(RECORDER).getName());
        // Back on the home tab, the recorder's card shows the new name.
        phone.act("back");
        phone.settle();
        phone.act("back");
        phone.settle();
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        waitFor(phone, "Back gate");
    }

    private static void waitFor(PhoneSession phone, String text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (phone.find(text) == null && System.currentTimeMillis() < end) {
            phone.act("wait 200");
            phone.settle();
        }
        assertNotNull(text, phone.find(text));
    }
}
