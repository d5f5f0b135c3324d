package com.mm.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * A camera whose media config is none-pass at this cloud plays in the old play module, with the
 * module's "device$0$channel" key: a page's script asks to play it live (ims://media/playLive) and
 * the IoT media provider hands it to the old module's provider; or to play a message's record
 * (ims://alarm/videoRecord) and the playback guard registered beside that provider takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RnNonePassPlayTest {
    private static final String CAMERA = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        // the data's first media config is the camera's
        driver.ChangedCloud.start(data -> data.replaceFirst("\"isNonePass\": false", "\"isNonePass\": true"));
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        // the none-pass channel leaves with this cloud
        ChannelCache.INSTANCE.removeChannel("_" + CAMERA + "_0");
        CloudServer.stop();
    }

    @Test
    public void liveOpensTheOldPlayPage() throws Exception {
        String channels = "[{\"deviceId\":\"" + CAMERA + "\",\"channelId\":\"0\",\"productId\":\"\"}]";
        Intent next = send("ims://media/playLive?channels=" + Uri.encode(channels));
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA + "$0$0", next.getStringExtra("CHANNEL_UUID"));
        assertTrue(next.getBooleanExtra("IS_VIDEO_ONLINE", false));
    }

    /** The message is not kept on the phone: it is made from the request, its time in seconds taken to ms. */
    @Test
    public void aMessagesRecordOpensTheOldPlayPageAtTheMessage() throws Exception {
        Intent next = send("ims://alarm/videoRecord?did=" + CAMERA + "&pid=&cid=0&dtime=1765000000&alarmId=9001");
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA + "$0$0", next.getStringExtra("CHANNEL_UUID"));
        assertTrue(next.getBooleanExtra("IS_MESSAGE_PLAY_BACK", false));
        UniAlarmMessageInfo message = (UniAlarmMessageInfo) next.getSerializableExtra("MESSAGE_INFO");
        assertEquals(9001L, message.getId());
        assertEquals(CAMERA, message.getDeviceId());
        assertEquals(1765000000000L, message.getTime());
    }

    /**
     * From the app's start, the scenes page's script sends the url; the page the app starts then. The play
     * page's live and record parts are not in the build yet: the started page is read, not opened.
     */
    private static Intent send(String url) throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        CloudServer.setCanary("demo@example.com", 0);
        for (int i = 0; i < 100 && !isNonePass(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(isNonePass());
        String[] answer = new String[1];
        ActionHelper.execute(phone.top(), url, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String code, String msg) {
                answer[0] = "fail " + code;
            }
        });
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(phone.top()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        assertEquals("ok", answer[0]);
        assertNotNull(next);
        return next;
    }

    private static boolean isNonePass() {
        MediaChannel channel = ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0");
        return channel != null && channel.getMediaConfig() != null && channel.getMediaConfig().isNonePass();
    }
}
