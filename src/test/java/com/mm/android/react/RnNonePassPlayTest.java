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
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;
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

    /** The old play page opens on the channel (its "device$0$channel" key) and plays its live stream from the start. */
    @Test
    public void liveOpensTheOldPlayPageAndPlaysTheChannel() throws Exception {
        String channels = "[{\"deviceId\":\"" + CAMERA + "\",\"channelId\":\"0\",\"productId\":\"\"}]";
        String[] answer = new String[1];
        PhoneSession phone = ask("ims://media/playLive?channels=" + Uri.encode(channels), answer);
        for (int i = 0; i < 100 && !(phone.top() instanceof MediaPlayActivity); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertEquals("ok", answer[0]);
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof MediaPlayActivity);
        LCVideoView video = (LCVideoView) phone.waitFor("video_view");
        phone.waitUntil(() -> video.getPlayState(0) == PlayState.PLAYING);
        assertEquals(PlayState.PLAYING, video.getPlayState(0));
        assertEquals(CAMERA, ((LCChannel) video.getCamera(0)).getDeviceId());
        phone.top().finish();
        phone.settle();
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
     * From the app's start, the scenes page's script sends the url; the page the app starts then, read, not opened.
     */
    private static Intent send(String url) throws Exception {
        String[] answer = new String[1];
        PhoneSession phone = ask(url, answer);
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

    /** The url sent from the scenes page's script; its answer is put in answer[0]. */
    private static PhoneSession ask(String url, String[] answer) throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        CloudServer.setCanary("demo@example.com", 0);
        for (int i = 0; i < 100 && !isNonePass(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(isNonePass());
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
        return phone;
    }

    private static boolean isNonePass() {
        MediaChannel channel = ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0");
        return channel != null && channel.getMediaConfig() != null && channel.getMediaConfig().isNonePass();
    }
}
