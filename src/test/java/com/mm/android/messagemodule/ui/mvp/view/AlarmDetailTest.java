/*
 * Logs in and opens the main window, then drains the activities it started. It then marks a
 * hand-built Bluetooth lock alarm as read through the message provider, expects that call to start
 * DetailActivity, and checks the page's title and content text. The cloud server is shared by the
 * class, and the home list load is cancelled after each test.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.provider.ProviderLocator;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Bluetooth lock's alarm opened as a push's message, after the demo account logs in: the message
 * module shows the alarm's detail page, titled with the lock's name, with what the alarm tells.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {

    @org.junit.After
    public void cancelTheListLoad() {
        // Cancelled after each test so a list load still running does not complete during a later
        // test.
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
    public void anOpenedBluetoothLockAlarmShowsItsDetail() throws Exception {
        HomeDeviceListTest.logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The queue is drained so that the next getNextStartedActivity returns only what
        // setMessageRead starts, not the main window's own launches.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The alarm is built locally, so the detail page's title and content can only come from
        // the name and remark set here.
        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setMsgType(UniMessageInfo.MsgType.BleAlarmMessage);
        alarm.setAlarmMessageType("bleLockOpenByShared");
        alarm.setDeviceId("6J0ABC1234567");
        alarm.setName("Front door lock");
        alarm.setRemark("Opened with a shared key");
        ProviderLocator.getMessageProvider().setMessageRead(alarm, true);

        // The next started activity is read right after the call, with no idling, so the launch
        // has to happen synchronously inside setMessageRead.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        // Idling runs posted view binding before title_tip and tv_content are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front door lock", ((TextView) page.findViewById(R.id.title_tip)).getText().toString());
        assertEquals("Opened with a shared key", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
    }
}
