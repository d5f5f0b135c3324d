package com.mm.android.messagemodule.push.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.ims.SplashActivity;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.alarm2.AlarmMessageHelper;
import app.host.AccountChecker;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push the push channel delivers after the demo account logs in: the receive service hands it to
 * the push callback the main window started, which types it and runs its handler; an "online"
 * notice makes the device be fetched again, so its cached status is the cloud's.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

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

    @Test
    public void anOnlinePushRefreshesTheDevicesStatus() throws Exception {
        HomeDeviceListTest.logIn();
        String deviceId = "6J0ABC1234567";
        // a status an earlier test cached would end the wait for this window's list load at once (which then lands after the push)
        AccountChecker.INSTANCE.updateDeviceStatus(deviceId, "offline");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        while (!AccountChecker.INSTANCE.isDeviceOnline(deviceId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The cached copy is stale: the device went offline and came back.
        AccountChecker.INSTANCE.updateDeviceStatus(deviceId, "offline");
        assertFalse(AccountChecker.INSTANCE.isDeviceOnline(deviceId));

        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "fcm")
                .putExtra("msgType", "onlineNotify")
                .putExtra("did", deviceId);
        Robolectric.buildService(GooglePushReceiveService.class, push).create().startCommand(0, 1);
        end = System.currentTimeMillis() + 10000;
        while (!AccountChecker.INSTANCE.isDeviceOnline(deviceId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AccountChecker.INSTANCE.isDeviceOnline(deviceId));
    }

    /**
     * A push with a notice (alert) is shown in the notification bar with its title and text, and
     * the main window marks its type (an alarm) as having a new message.
     */
    @Test
    public void aPushWithANoticeIsShownInTheNotificationBar() throws Exception {
        HomeDeviceListTest.logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmMessageHelper.clearTypes();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "fcm")
                .putExtra("msgId", "1001")
                .putExtra("msgType", "human")
                .putExtra("did", "6J0ABC1234567")
                .putExtra("alert", "{\"title\":\"Front door\",\"body\":\"Someone is at the door\"}");
        Robolectric.buildService(GooglePushReceiveService.class, push).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        while (notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.getAllNotifications().size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Front door", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Someone is at the door", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(1, AlarmMessageHelper.getTypeCountOf("GeneralAlarmMessage"));
    }

    /** A system notice's push opened from the notification bar: its page shows the notice the cloud keeps under the push's id. */
    @Test
    public void anOpenedSystemPushShowsItsNotice() throws Exception {
        PushDetailActivity page = openedPush(new Intent().putExtra("msgSource", "SYSTEM").putExtra("msgId", "802"), R.id.tv_content);
        assertEquals("Smart groups can now be run from the home page.",
                String.valueOf(((android.widget.TextView) page.findViewById(R.id.tv_content)).getText()));
        assertEquals("New features",
                String.valueOf(((android.widget.TextView) page.findViewById(R.id.tv_content_title)).getText()));
    }

    /**
     * A personal notice's push shown in the notification bar: tapping it hands it through the start page to the
     * main window, which opens the notice's page; the page shows the notice as the cloud keeps it.
     */
    @Test
    public void aTappedPushNotificationOpensItsNotice() throws Exception {
        HomeDeviceListTest.logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "fcm").putExtra("msgSource", "USER").putExtra("msgId", "901").putExtra("msgType", "shareDevice")
                .putExtra("alert", "{\"title\":\"Shared\",\"body\":\"Living room was shared with you\"}");
        Robolectric.buildService(GooglePushReceiveService.class, push).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        while (notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        notifications.getAllNotifications().get(0).contentIntent.send();
        PushDetailActivity page = openedPush(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), R.id.tv_content);
        assertEquals("Living room was shared with you.",
                String.valueOf(((android.widget.TextView) page.findViewById(R.id.tv_content)).getText()));
        assertEquals("Device shared with you",
                String.valueOf(((android.widget.TextView) page.findViewById(R.id.tv_content_title)).getText()));
    }

    /** The notice's page that the start opens for the push, once its content (the given text) is shown. */
    static PushDetailActivity openedPush(Intent push, int content) throws Exception {
        HomeDeviceListTest.logIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).create().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent opened = null;
        long end = System.currentTimeMillis() + 10000;
        while ((opened == null || !PushDetailActivity.class.getName().equals(opened.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(PushDetailActivity.class.getName(), opened.getComponent().getClassName());
        PushDetailActivity page = Robolectric.buildActivity(PushDetailActivity.class, opened).setup().get();
        end = System.currentTimeMillis() + 10000;
        while ((page.findViewById(content) == null
                || ((android.widget.TextView) page.findViewById(content)).getText().length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }
}
