package message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lc.lib.p_home.HomeDeviceListTest;
import app.alarm2.AlarmMessageHelper;
import cloudserver.CloudServer;
import events.EditModeExitEvent;
import messagecenter.MessageCenterServices;

/**
 * The message centre as the main window reaches it: a new-message notice is read by the message
 * centre's parser (the type it names has new messages), and the centre's provider opens a device's
 * alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static final String DEVICE = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** This window's unread load would wait behind an earlier test's task and land after the counts are cleared. */
    @org.junit.Before
    public void restartTheIoPool() {
        driver.PhoneSession.restartTheIoPool();
    }

    @Test
    public void newMessageNoticeIsReadByTheCentreAndItsProviderOpensADevicesAlarms() throws Exception {
        HomeDeviceListTest.logIn();
        // Counts left by earlier tests in this JVM are not this window's: the tab's mark below shows what its load found.
        AlarmMessageHelper.clearTypes();
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        // The main window's own unread load (personal notices from the cloud) marks its message tab once it has
        // landed whole (its observer runs on the main thread after the counts are set). A count alone may be set
        // by an earlier test's window, or half-way through this load: the rest then landed after the clearing below.
        View mark = ((TabLayout) main.findViewById(com.mm.android.ims.R.id.tab_layout)).getTabAt(2)
                .getCustomView().findViewById(com.mm.android.ims.R.id.mark_img);
        long end = System.currentTimeMillis() + 20000;
        while (mark.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, mark.getVisibility());
        AlarmMessageHelper.clearTypes();

        // The notice's message id names its type: that type now has new messages; a notice
        // without a type id counts as an alarm message. The named type is one the cloud has no unread
        // messages of: a load still on its way from an earlier window (it registers the cloud's unread
        // system and personal notices) can't set it after the clearing above.
        EventBus.getDefault().post(new EditModeExitEvent("event_message_new_activity_message",
                (Object) "{\"msgId\":\"ActivityMessage\",\"did\":\"" + DEVICE + "\"}"));
        EventBus.getDefault().post(new EditModeExitEvent("event_message_new_alarm_message",
                (Object) "{\"msgType\":\"0\",\"did\":\"" + DEVICE + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AlarmMessageHelper.getTypeCountOf("ActivityMessage"));
        assertEquals(1, AlarmMessageHelper.getTypeCountOf("GeneralAlarmMessage"));

        MessageCenterServices.Companion.getMessageCenterProvider()
                .gotoDeviceAlarm(main, "", DEVICE, "0", "", "Living room");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DEVICE, opened.getStringExtra(AlarmMessageFragment.DEVICE_ID));
        assertEquals("0", opened.getStringExtra(AlarmMessageFragment.CHANNEL_ID));
    }
}
