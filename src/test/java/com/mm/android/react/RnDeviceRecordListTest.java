package com.mm.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.command.DevRecordCamera;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.alarmrecord.fragment.HumanDeviceRecordQueryFragment;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import cloudserver.CloudServer;
import driver.PhoneSession;
import netsdk.RecordListHolder;

/**
 * A page's script opens a none-pass camera's record list (ims://media/videoList): the playback guard beside the
 * old play module opens its record page, which lists the day's records on the device's SD card; a tap plays one.
 */
@RunWith(RobolectricTestRunner.class)
public class RnDeviceRecordListTest {
    /**
     * The records' deviceId and the channel cache key "_" + CAMERA + "_0" both use this id.
     */
    private static final String CAMERA = "6J0ABC1234567";
    /**
     * Worked out once, when the class loads; the records' begin and end times are built from it as
     * "yyyy-MM-dd HH:mm:ss" text.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @BeforeClass
    public static void startCloud() throws Exception {
        // ChangedCloud serves the cloud's data after passing it through this function; the
        // human-detect test's finally calls startCloud again to bring this version back.
        driver.ChangedCloud.start(RnDeviceRecordListTest::nonePassCameraWithTodaysRecords);
    }

    /**
     * Both records begin with TODAY, so they fall on the day the record page opens on.
     */
    private static String nonePassCameraWithTodaysRecords(String data) {
        // the data's first media config is the camera's; today's two SD-card records, the later one first
        String today = "{\"fileName\": \"/mnt/sd/t/2.dav\", \"deviceId\": \"" + CAMERA + "\", \"channelId\": \"0\", \"beginTime\": \""
                + TODAY + " 09:30:00\", \"endTime\": \"" + TODAY + " 09:40:00\", \"size\": 1048576},\n"
                + "{\"fileName\": \"/mnt/sd/t/1.dav\", \"deviceId\": \"" + CAMERA + "\", \"channelId\": \"0\", \"beginTime\": \""
                + TODAY + " 08:00:00\", \"endTime\": \"" + TODAY + " 08:10:00\", \"size\": 1048576},\n";
        // replaceFirst flips only the first "isNonePass": false, while replace puts the two
        // records at the front of each localRecords list that opens with exactly that text; the
        // inserted text ends in a comma, so those lists' own entries follow it.
        return data.replaceFirst("\"isNonePass\": false", "\"isNonePass\": true")
                .replace("\"localRecords\": [\n", "\"localRecords\": [\n" + today);
    }

    @AfterClass
    public static void stopCloud() {
        // The main window's list load may still be running when the last test ends.
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        // The channel cache outlives the app, so the camera's none-pass config would otherwise
        // reach later test classes.
        ChannelCache.INSTANCE.removeChannel("_" + CAMERA + "_0");
        CloudServer.stop();
    }

    @Test
    public void theDaysDeviceRecordsAreListedAndATapPlaysOne() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        GridView grid = openRecordList(phone);
        assertNotNull(grid);
        // the day's records in the order the device answers them, oldest first
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()),
                ((TextView) phone.find("tv_choose_date")).getText().toString());
        assertNotNull(phone.find("08:00:00"));
        assertNotNull(phone.find("09:30:00"));

        // Position 1 is the 09:30 record, because the grid lists the oldest first.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // peek leaves the intent in the queue, so the settle below still starts the playback page.
        Intent next = shadowOf(phone.top()).peekNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_RECORD_PLAY_BACK", false));
        assertEquals(1, next.getIntExtra("MediaPlayBackRecordPosition", -1));
        RecordInfo record = (RecordInfo) next.getSerializableExtra("MediaPlayBackRecordItem");
        assertEquals(TODAY + " 09:30:00", record.getLocalBeginTime());
        // The holder keeps the whole day's list of two records, not only the one tapped.
        assertEquals(2, RecordListHolder.getInstance().getRecordList().size());

        // the playback page plays that record from the card
        phone.settle();
        LCVideoView video = find(phone.top().getWindow().getDecorView(), LCVideoView.class);
        int win = video.getSelectedWinID();
        // At most 50 waits of 100 ms each, until the selected window reports playing.
        for (int i = 0; i < 50 && !video.isPlaying(win); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(video.isPlaying(win));
        DevRecordCamera camera = (DevRecordCamera) video.getCamera(win);
        // Both sides are epoch milliseconds; the parse uses the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(TODAY + " 09:30:00").getTime(),
                camera.getRecordStartTime());
    }

    /**
     * A camera with the human-detect ability: its record list opens with the human-detect list over the device's
     * (in the page's content_fragment), which lists the day's records; a tap plays one, and its back leads to the device's list.
     */
    @Test
    public void aHumanDetectCameraOpensItsHumanRecordListOverTheDevicesList() throws Exception {
        // The human-detect ability is added to the first IPC catalog, on top of the none-pass
        // rewrite.
        driver.ChangedCloud.start(data -> nonePassCameraWithTodaysRecords(data)
                .replaceFirst("\"catalog\": \"IPC\",", "\"catalog\": \"IPC\", \"refs\": \"HeaderDetect\","));
        // Without this the camera's abilities cached under the class's cloud would stay, and the
        // new refs would go unread.
        forgetCamera();
        try {
            PhoneSession phone = RnContainerPagesTest.openScenesPage();
            openRecordList(phone);
            FragmentManager pages = ((FragmentActivity) phone.top()).getSupportFragmentManager();
            Fragment human = pages.findFragmentById(com.mm.android.playmodule.R.id.content_fragment);
            assertTrue(human instanceof HumanDeviceRecordQueryFragment);
            GridView grid = find(human.getView(), GridView.class);
            // The human list loads on its own after the page opens, so it is polled until it holds
            // both records.
            for (int i = 0; i < 50 && grid.getAdapter().getCount() < 2; i++) {
                phone.act("wait 100");
                phone.settle();
            }
            assertEquals(2, grid.getAdapter().getCount());

            // Position 0 is the 08:00 record.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // get, unlike peek, takes the intent off the queue, so back below returns to the
            // record page.
            Intent next = shadowOf(phone.top()).getNextStartedActivity();
            assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(TODAY + " 08:00:00", ((RecordInfo) next.getSerializableExtra("MediaPlayBackRecordItem")).getLocalBeginTime());

            phone.act("back");
            phone.settle();
            assertTrue(phone.top() instanceof RecordManagerActivity);
            // After back, no fragment with this tag is left in the record page's manager.
            assertEquals(null, pages.findFragmentByTag("BaseRecordQueryFragment"));
        } finally {
            // Both run even when an assertion fails, so the other tests see the plain none-pass
            // camera again.
            startCloud();
            forgetCamera();
        }
    }

    /** The camera as an earlier app loaded it (its abilities) is dropped from the caches that outlive the app. */
    private static void forgetCamera() {
        devicecache.DeviceCache.getInstance().clear(CAMERA);
        ChannelCache.INSTANCE.removeChannel("_" + CAMERA + "_0");
    }

    /** The next day holds no record: the list is emptied and says so. */
    @Test
    public void aDayWithoutRecordsSaysSo() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        GridView grid = openRecordList(phone);
        // The next day has no records in the cloud's data.
        phone.act("tap tv_next_day");
        // The empty view is looked up once; the wait below checks whether it is shown.
        View empty = phone.top().findViewById(com.mm.android.playmodule.R.id.video_null);
        for (int i = 0; i < 50 && !empty.isShown(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(empty.isShown());
        assertEquals(0, grid.getAdapter().getCount());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(tomorrow.getTime()),
                ((TextView) phone.find("tv_choose_date")).getText().toString());
    }

    /** From the scenes page, the page's script asks for the camera's record list; the list once it holds today's records. */
    private static GridView openRecordList(PhoneSession phone) throws Exception {
        // The canary is cleared; the record list is only asked for once the channel cache holds
        // the camera's none-pass config, polled for up to 100 rounds.
        CloudServer.setCanary("demo@example.com", 0);
        for (int i = 0; i < 100 && !isNonePass(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(isNonePass());
        // A one-element array lets the anonymous callback hand its answer back to this method.
        String[] answer = new String[1];
        ActionHelper.execute(phone.top(), "ims://media/videoList?deviceId=" + CAMERA + "&channelId=0&productId=", new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String code, String msg) {
                answer[0] = "fail " + code;
            }
        });
        GridView grid = null;
        // Polls until RecordManagerActivity is on top and its grid holds at least two records;
        // after 100 rounds the grid may still be null or short, which the callers' assertions
        // catch.
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter().getCount() < 2); i++) {
            phone.act("wait 100");
            phone.settle();
            grid = phone.top() instanceof RecordManagerActivity ? findGrid(phone) : null;
        }
        // Checked only after the wait, because the callback may answer after the page opened.
        assertEquals("ok", answer[0]);
        return grid;
    }

    private static GridView findGrid(PhoneSession phone) {
        // The grid sits in the same parent as the title view; while the layout lacks that view
        // there is no grid to return.
        android.view.View view = phone.top().findViewById(com.mm.android.playmodule.R.id.common_switch_title);
        if (view == null) {
            return null;
        }
        android.view.ViewGroup root = (android.view.ViewGroup) view.getParent();
        return find(root, GridView.class);
    }

    /**
     * Depth-first search in child order that checks the view itself first, so it returns the first
     * match, or null.
     */
    private static <T extends View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isNonePass() {
        MediaChannel channel = ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0");
        // False until the channel and its media config are both cached.
        return channel != null && channel.getMediaConfig() != null && channel.getMediaConfig().isNonePass();
    }
}
