package live;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.mm.lc.media.preview.R;

import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live page's panorama: on a channel with the whole-view ability, the panel builds the panorama (its progress
 * polled until the picture's address comes) and shows the picture; a tap on the picture turns the camera there.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaLiveTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // The living room camera can show its whole view here.
        ChangedCloud.start(data -> data.replace("\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ\"",
                "\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ,WholeView\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
    }

    @AfterClass
    public static void stopCloud() {
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void builtPanoramaShowsAndATapTurnsTheCameraThere() throws Exception {
        PhoneSession phone = openBuiltPanorama();
        ImageView picture = (ImageView) phone.find("iv_panorama");
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        assertNull(CloudServer.ptzPosition("6J0ABC1234567", "0"));
        picture.layout(0, 0, 800, 200);
        touch(picture, MotionEvent.ACTION_UP, 200, 50);
        phone.act("wait 500");
        // the turn reaches the cloud over the network
        phone.waitUntil(() -> CloudServer.ptzPosition("6J0ABC1234567", "0") != null);
        JsonObject position = CloudServer.ptzPosition("6J0ABC1234567", "0");
        // A quarter across and a quarter down the 1600 x 400 picture.
        assertEquals(400, position.get("x").getAsInt());
        assertEquals(100, position.get("y").getAsInt());
    }

    /** Building a new panorama over the built one: once the old build is stopped, no loading dialog stays on the page. */
    @Test
    public void buildingANewPanoramaLeavesNoLoadingDialog() throws Exception {
        PhoneSession phone = openBuiltPanorama();
        phone.act("tap tv_panorama_reset");
        phone.settle();
        phone.act("tap " + phone.top().getString(R.string.sweeper_forbid_area_reset));
        phone.act("wait 1000");
        phone.settle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof loading.LoadingDialog && dialog.isShowing()));
    }

    /** Opens the live page, puts the whole view among the grid's first four and builds the panorama until it shows. */
    private static PhoneSession openBuiltPanorama() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        // The whole view is not among the grid's first four: in the sort panel a long press picks it up and it is
        // dragged up to the right, past the first row's next cell, into that row; then saved.
        phone.act("tap live_header_sort");
        phone.settle();
        View dragged = phone.find("biz_media_preview_element_id_wholeview");
        ViewGroup list = (ViewGroup) dragged.getParent();
        float[] from = center(dragged);
        View next = list.getChildAt(2);
        float[] to = {from[0] + next.getRight() - dragged.getRight() + 10, from[1] - dragged.getTop() + 7};
        touch(list, MotionEvent.ACTION_DOWN, from[0], from[1]);
        phone.act("wait 1000");
        touch(list, MotionEvent.ACTION_MOVE, from[0] + 1, from[1]);
        touch(list, MotionEvent.ACTION_MOVE, to[0], to[1]);
        phone.act("wait 100");
        touch(list, MotionEvent.ACTION_UP, to[0], to[1]);
        phone.act("wait 500");
        phone.settle();
        phone.act("tap Save");
        phone.settle();
        View wholeView = phone.find("biz_media_preview_element_id_wholeview");
        assertTrue(wholeView.isEnabled());
        wholeView.performClick();
        phone.act("wait 1000");
        phone.settle();
        phone.act("tap tv_panorama_reset");
        for (int i = 0; i < 100 && phone.find("hs_panorama") == null; i++) {
            phone.act("wait 200");
            phone.settle();
        }
        assertNotNull(phone.find("hs_panorama"));
        return phone;
    }

    private static float[] center(View view) {
        return new float[] {view.getLeft() + view.getWidth() / 2f, view.getTop() + view.getHeight() / 2f};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
