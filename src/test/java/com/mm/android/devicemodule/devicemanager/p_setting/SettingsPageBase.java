package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.host.HostManager;
import cloudserver.CloudServer;
import driver.PhoneSession;
import screen.ScreenUtils;

/**
 * A settings page test's start, as a person gets there: the cloud stand-in, the log-in, and the
 * recorder's card on the home tab that opens its settings page.
 */
public abstract class SettingsPageBase {
    protected static final String RECORDER = "7K0DEF7654321";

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
     * they start over before and after each test.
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

    /** Logs in and taps the recorder's title row: its settings page is on top. */
    protected static PhoneSession openRecorderSettings() throws Exception {
        PhoneSession phone = logInDemo();
        waitFor(phone, "Front door");
        // The recorder's title row (over its channel cards) opens the device's settings.
        phone.act("tap img_next");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        return phone;
    }

    /** From the launcher: agrees to the privacy notice, points the app at the cloud stand-in and logs the demo account in. */
    public static PhoneSession logInDemo() throws Exception {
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
        return phone;
    }

    protected static void waitFor(PhoneSession phone, String text) throws Exception {
        waitUntil(phone, () -> phone.find(text) != null);
        assertNotNull(text, phone.find(text));
    }

    /** Lets the phone run (up to 20 s) until the condition holds. */
    protected static void waitUntil(PhoneSession phone, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            phone.act("wait 200");
            phone.settle();
        }
    }
}
