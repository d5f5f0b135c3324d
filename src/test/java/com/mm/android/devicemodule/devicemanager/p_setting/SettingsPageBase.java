package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import com.mm.android.devicemodule.R;

import cloudserver.CloudServer;
import driver.PhoneSession;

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
        driver.PhoneSession.forgetTheLastTap();
    }

    /** Logs in and taps the recorder's title row: its settings page is on top. */
    protected static PhoneSession openRecorderSettings() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Front door");
        // The recorder's title row (over its channel cards) opens the device's settings.
        phone.act("tap img_next");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        return phone;
    }

    /**
     * Taps the settings page's chime voice row and lets the page load its switches: each row's loading
     * indicator, shown while its query runs (started 600 ms after the page opens), has gone again.
     */
    protected static void openChimeVoice(PhoneSession phone) throws Exception {
        phone.act("tap device_setting_chime_voice");
        phone.settle();
        assertEquals(com.mm.android.devicemodule.devicemanager.p_snoozesetting.ChimeVoiceActivity.class, phone.top().getClass());
        phone.act("wait 2000");
        phone.settle();
        phone.waitUntil(() -> {
            for (int row : new int[]{R.id.device_tip_voice_item, R.id.snooze_time_schedule_item, R.id.wander_detection_voice_item}) {
                if (loadingOf(phone.top().findViewById(row)).getVisibility() == android.view.View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** A settings row's loading indicator: the fourth view of its row (title, name, red tip, loading, switch). */
    protected static android.view.View loadingOf(android.view.ViewGroup item) {
        return ((android.view.ViewGroup) item.getChildAt(0)).getChildAt(3);
    }

    public interface Call {
        void run(Handler handler);
    }

    /** Runs the settings model call and waits for the one message its handler gets. */
    protected static Message await(Call call) throws Exception {
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        call.run(handler);
        long end = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got[0];
    }
}
