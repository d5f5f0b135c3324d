package com.mm.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.channel.cache.ChannelCache;
import app.mine.filemanager.FileManagerHolder;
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
        // and its records are today's
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        driver.ChangedCloud.start(data -> data.replaceFirst("\"isNonePass\": false", "\"isNonePass\": true").replace("2026-12-14", today));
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
        PhoneSession phone = openLive();
        LCVideoView video = (LCVideoView) phone.find("video_view");
        assertEquals(PlayState.PLAYING, video.getPlayState(0));
        assertEquals(CAMERA, ((LCChannel) video.getCamera(0)).getDeviceId());
        phone.top().finish();
        phone.settle();
    }

    /**
     * On the playing channel a snapshot and a recording land among the phone's local files (the file manager's
     * folder), the sound tool opens the camera's sound and PTZ its panel; full screen turns the page, where the
     * open PTZ shows its rudder, and back turns it upright again.
     */
    @Test
    public void theOldPlayPagesToolsWorkOnTheLiveChannel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhoneSession phone = openLive();
        LCVideoView video = (LCVideoView) phone.find("video_view");
        File local = new File(FileManagerHolder.Accessor.get().getLocalPath());
        tap(phone, phone.find("tv_capture"));
        assertEquals(1, local.list((dir, name) -> name.endsWith(".jpg")).length);
        tap(phone, phone.find("tv_record"));
        assertTrue(video.isRecording(0));
        tap(phone, phone.find("tv_record"));
        assertFalse(video.isRecording(0));
        assertEquals(1, local.list((dir, name) -> name.endsWith(".mp4")).length);
        tap(phone, phone.find("vertical_tool_bar").findViewWithTag(2));
        assertTrue(video.isAudioOpened(0));
        tap(phone, phone.find("iv_ptz_btn"));
        assertTrue(video.getBooleanProperty(0, "PTZ_BTN_STATE"));
        assertNotNull(phone.find("view_page_container"));

        Activity page = phone.top();
        tap(phone, phone.find("vertical_tool_bar").findViewWithTag(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        turn(page, Configuration.ORIENTATION_LANDSCAPE);
        assertNull(phone.find("vertical_tool_bar"));
        assertNotNull(phone.find("rudder"));
        phone.act("back");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        turn(page, Configuration.ORIENTATION_PORTRAIT);
        assertNotNull(phone.find("vertical_tool_bar"));
        page.finish();
        phone.settle();
    }

    /**
     * The record panel lists the SD card's records of the day picked (this build's config keeps cloud storage off);
     * the date bar let go at a time plays the record holding it.
     */
    @Test
    public void theRecordPanelListsTheCardsRecordsOfTheDayPicked() throws Exception {
        PhoneSession phone = openLive();
        tap(phone, phone.find("tv_go_to_continue_alarm_record"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) phone.find("tv_date")).getText().toString());
        phone.waitUntil(() -> !recordStarts(phone).isEmpty());
        assertEquals(Arrays.asList("07:00:00"), recordStarts(phone));
        DateSeekBar bar = (DateSeekBar) ((ViewGroup) phone.top().findViewById(com.mm.android.playmodule.R.id.ll_date_seek_bar)).getChildAt(0);
        bar.layout(0, 0, 1440, 48);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 7 * 60 + 5.5f, 10, 0));
        LCVideoView video = (LCVideoView) phone.find("video_view");
        phone.waitUntil(() -> video.getCamera(0) instanceof com.lc.videoview.command.DevRecordCamera);
        assertEquals("07:05", new SimpleDateFormat("HH:mm").format(new Date(((com.lc.videoview.command.DevRecordCamera) video.getCamera(0)).getStartTime())));
        // the day before holds none
        tap(phone, phone.find("iv_last_day_record_video"));
        phone.waitUntil(() -> recordStarts(phone).isEmpty());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)),
                ((TextView) phone.find("tv_date")).getText().toString());
        assertTrue(recordStarts(phone).isEmpty());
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

    /** From the app's start, the scenes page's script asks to play the channel live: the old play page plays it. */
    private static PhoneSession openLive() throws Exception {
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
        return phone;
    }

    /** A tap after the page's double-tap guard has passed. */
    private static void tap(PhoneSession phone, View view) throws Exception {
        phone.act("wait 600");
        view.performClick();
        phone.settle();
    }

    /** The phone turned: the page, which handles its own turns, is told of the new orientation. */
    private static void turn(Activity page, int orientation) throws Exception {
        RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        Configuration turned = new Configuration(page.getResources().getConfiguration());
        turned.orientation = orientation;
        page.onConfigurationChanged(turned);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start times of the records the panel's date bar shows. */
    private static List<String> recordStarts(PhoneSession phone) {
        List<String> starts = new ArrayList<>();
        ViewGroup panel = (ViewGroup) phone.top().findViewById(com.mm.android.playmodule.R.id.ll_date_seek_bar);
        DateSeekBar bar = (DateSeekBar) panel.getChildAt(0);
        for (long[] span : bar.getRecords()) {
            starts.add(new SimpleDateFormat("HH:mm:ss").format(new Date(span[0])));
        }
        return starts;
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
