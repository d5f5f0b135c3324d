/*
 * Robolectric tests that start a local cloud server once for the class. Each test logs in, builds
 * the main activity and waits for a channel to be cached. It then dispatches an alarm scheme link
 * through ActionHelper and checks which activity starts with which extras, or which error code the
 * callback gets.
 */
package alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.lc.media.message.LCMediaMessageActivity;
import com.mm.lc.media.message.MessagePageTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.channel.cache.ChannelCache;
import app.dispatch2.DispatchConfig;
import app.mediaprovider.MediaProviders;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's alarm protocols as a page dispatches them (a message list's row, a React Native page):
 * an alarm's record opens the channel's message page on the alarm's day, and an alarm without a
 * record opens the device's alarm list instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmProtocolsTest {

    /**
     * Device id used both in the cached channel key that main() waits for and as the links' did
     * parameter.
     */
    private static final String DEVICE = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * Runs after each test so a device list load still pending can't finish during the next test.
     */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The main window after the demo account logs in, once it has cached the living room's channel. */
    private static Activity main() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for at most 20 seconds, draining the main looper every 20 ms, until the channel
        // keyed "_" + DEVICE + "_0" is cached; on timeout it carries on and the assertions decide.
        long end = System.currentTimeMillis() + 20000;
        while (ChannelCache.INSTANCE.getChannel("_" + DEVICE + "_0") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Drains the activity starts recorded during setup, so the tests' getNextStartedActivity
        // sees only what the dispatched link opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    @Test
    public void anAlarmsRecordOpensTheChannelsMessagesOfItsDay() throws Exception {
        Activity main = main();
        // The link takes the alarm time in epoch seconds, parsed in the default time zone, so
        // milliseconds are divided by 1000.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-14 09:15:02").getTime() / 1000;
        // the message page is opened by the media provider, which keeps the first test's application
        MediaProviders.getMediaAggProvider().init(RuntimeEnvironment.getApplication());
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme()
                + "alarm/videoRecord?did=" + DEVICE + "&cid=0&alarmId=5003&dtime=" + seconds);
        // Read from the application's shadow here, whereas the no-record test reads the main
        // activity's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LCMediaMessageActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LCMediaMessageActivity.class, opened).setup().get();
        // The page built from the started intent must list three messages in this order, with the
        // link's alarm 5003 in the middle.
        assertEquals(java.util.Arrays.asList(5004L, 5003L, 5001L), MessagePageTest.listed(page, 3));
    }

    @Test
    public void anAlarmWithoutARecordOpensTheDevicesAlarmList() throws Exception {
        Activity main = main();
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme()
                + "alarm/subMsgListNoRecord?did=" + DEVICE + "&cid=0&name=Living");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DEVICE, opened.getStringExtra(AlarmMessageFragment.DEVICE_ID));
        assertEquals("0", opened.getStringExtra(AlarmMessageFragment.CHANNEL_ID));
        // Both did and cid from the link must arrive as string extras, together with deviceType
        // "Channel".
        assertEquals("Channel", opened.getStringExtra("deviceType"));
    }

    @Test
    public void aChannelRowWithAnEmptyAlarmIdIsAnArgumentError() throws Exception {
        Activity main = main();
        // A one-slot array so the anonymous callback can record the outcome; it stays null if
        // neither method runs.
        String[] answer = new String[1];
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme()
                + "alarm/subMsgList?did=" + DEVICE + "&cid=0&alarmId=&name=Living", new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String code, String message) {
                answer[0] = code;
            }
        });
        // An empty alarmId must fail with code "-997". The assertion runs straight after execute,
        // so the callback must already have been called by the time execute returns.
        assertEquals("-997", answer[0]);
    }
}
