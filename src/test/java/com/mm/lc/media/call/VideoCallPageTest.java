package com.mm.lc.media.call;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.callapi.MediaCallApi;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's call push opened from the notification bar: the app's start hands its skip (alarm/call) on, and the
 * call page opens on the camera's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallPageTest {

    private static final String CAMERA = "6J0ABC1234567";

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
        // the answer button is taken once the camera's picture plays (disabled until then)
        phone.waitUntil(() -> phone.find("answer_btn").isEnabled());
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

    /** Declining before answering tells the camera (CallDevAction 1) and closes the page; no talk was started. */
    @Test
    public void declineTellsTheCamera() throws Exception {
        PhoneSession phone = openCall();
        CloudServer.takeServiceCall(CAMERA, "CallDevAction");
        phone.act("tap reject_btn");
        phone.settle();
        assertFalse(phone.top() instanceof LCMediaCallActivity);
        assertFalse(MediaCallApi.Companion.get().isInCall());
        assertEquals(1, declined().get("action").getAsInt());
    }

    /** A call nobody answers ends after 30 s: the page closes and the camera is told. */
    @Test
    public void anUnansweredCallEndsAfterThirtySeconds() throws Exception {
        PhoneSession phone = openCall();
        CloudServer.takeServiceCall(CAMERA, "CallDevAction");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
        phone.settle();
        assertTrue(phone.top() instanceof LCMediaCallActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.settle();
        assertFalse(phone.top() instanceof LCMediaCallActivity);
        assertEquals(1, declined().get("action").getAsInt());
    }

    /** A call answered on another phone closes this page without telling the camera. */
    @Test
    public void aCallAnsweredElsewhereClosesWithoutTellingTheCamera() throws Exception {
        PhoneSession phone = openCall();
        CloudServer.takeServiceCall(CAMERA, "CallDevAction");
        org.greenrobot.eventbus.EventBus.getDefault().post(
                new message.UniMessageEvent("event_message_finish_call_page", CAMERA, "answered"));
        phone.settle();
        phone.act("wait 1000");
        phone.settle();
        assertFalse(phone.top() instanceof LCMediaCallActivity);
        assertNull(CloudServer.takeServiceCall(CAMERA, "CallDevAction"));
    }

    /** The camera's CallDevAction call, once it reached the cloud. */
    private static JsonObject declined() throws Exception {
        JsonElement call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            call = CloudServer.takeServiceCall(CAMERA, "CallDevAction");
        }
        assertNotNull(call);
        return call.getAsJsonObject();
    }

    /** Logs in, then the phone opens the app as a tapped call push does. */
    private static PhoneSession openCall() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("Front door");
        phone.act("wait 1000");
        phone.settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("msgType", "callEvent")
                .putExtra("did", CAMERA)
                .putExtra("skip", "ims://alarm/call?did=" + CAMERA + "&pid=&cid=0");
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
