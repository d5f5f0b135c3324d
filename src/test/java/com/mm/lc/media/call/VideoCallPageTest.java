package com.mm.lc.media.call;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.callapi.MediaCallApi;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A camera's call push opened from the notification bar: the app's start hands its skip (alarm/call) on, and the
 * call page opens on the camera's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallPageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The page plays the camera's picture; answering starts the talk, hanging up stops it and closes the page. */
    @Test
    public void aCameraCallIsAnsweredAndHungUp() throws Exception {
        PhoneSession phone = openCall();
        assertEquals("Living room", ((TextView) phone.find("title_tv")).getText().toString());
        assertTrue(((ViewGroup) phone.find("play_containor")).getChildCount() > 0);
        // the answer button is taken once the camera's picture plays
        assertTrue(phone.find("answer_btn").isEnabled());
        assertEquals("Decline", ((TextView) phone.find("reject_btn")).getText().toString());

        phone.act("tap answer_btn");
        phone.settle();
        phone.act("grant");
        phone.settle();
        assertTrue(MediaCallApi.Companion.get().isInCall());
        assertEquals("Hang up", ((TextView) phone.find("reject_btn")).getText().toString());
        TextView microphone = (TextView) phone.find("sound_btn");
        assertEquals(View.VISIBLE, microphone.getVisibility());
        assertEquals("Mic on", microphone.getText().toString());
        assertEquals("00:00", ((TextView) phone.find("talking_state")).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        phone.act("tap reject_btn");
        phone.settle();
        assertFalse(phone.top() instanceof LCMediaCallActivity);
        assertFalse(MediaCallApi.Companion.get().isInCall());
    }

    /** Logs in, then the phone opens the app as a tapped call push does. */
    private static PhoneSession openCall() throws Exception {
        PhoneSession phone = SettingsPageBase.logInDemo();
        for (int i = 0; i < 100 && phone.find("Front door") == null; i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertNotNull(phone.find("Front door"));
        phone.act("wait 1000");
        phone.settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("msgType", "callEvent")
                .putExtra("did", "6J0ABC1234567")
                .putExtra("skip", "ims://alarm/call?did=6J0ABC1234567&pid=&cid=0");
        app.startActivity(push);
        for (int i = 0; i < 50 && !(phone.top() instanceof LCMediaCallActivity); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(phone.top() instanceof LCMediaCallActivity);
        phone.act("grant");
        phone.settle();
        phone.act("wait 500");
        phone.settle();
        return phone;
    }
}
