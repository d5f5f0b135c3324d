package live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.lc.file.entity.FileTypeEnum;
import com.android.lc.file.entity.MyFile;
import com.lc.lcsdk.LCSDK_Talk;
import com.mm.lc.media.preview.R;
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.storage.FileRepository;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live page's grid cells at work on the playing living room camera: the grid offers the camera's features,
 * a snapshot and a recorded clip are kept among the phone's files (what the file manager lists), and talk opens
 * with the camera, whose voice can be changed during it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGridJobsTest {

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

    /** The living room camera talks, takes snapshots, records and turns: the grid's four cells, usable and on the screen, once the stream plays; the header's texts can be read. */
    @Test
    public void gridOffersTheCameraFeaturesOnceTheStreamPlays() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        ViewGroup grid = (ViewGroup) phone.find("grid_view");
        int[] expected = {R.id.biz_media_preview_element_id_toolbar_sort_intercom,
                R.id.biz_media_preview_element_id_toolbar_sort_capture,
                R.id.biz_media_preview_element_id_toolbar_sort_record,
                R.id.biz_media_preview_element_id_toolbar_sort_ptz};
        assertEquals(expected.length, grid.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], grid.getChildAt(i).getId());
            assertTrue(grid.getChildAt(i).isShown() && grid.getChildAt(i).isEnabled());
            int[] at = new int[2];
            grid.getChildAt(i).getLocationOnScreen(at);
            assertTrue(at[0] + grid.getChildAt(i).getWidth() <= grid.getResources().getDisplayMetrics().widthPixels);
        }
        // The header's dark texts (the Events title under the grid) stand on a light background, not the page's black.
        TextView events = (TextView) phone.find("preview_message_header_title");
        View behind = events;
        while (behind.getBackground() == null) {
            behind = (View) behind.getParent();
        }
        int back = ((ColorDrawable) behind.getBackground()).getColor();
        assertTrue(Color.luminance(back) - Color.luminance(events.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void snapshotIsKeptAmongThePhonesPictures() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        int image = FileTypeEnum.FILE_TYPE_IMAGE.getFileType();
        int before = cameraFiles(image).size();
        phone.find("biz_media_preview_element_id_toolbar_sort_capture").performClick();
        phone.settle();
        List<MyFile> pictures = cameraFiles(image);
        assertEquals(before + 1, pictures.size());
        MyFile picture = pictures.get(pictures.size() - 1);
        assertEquals("0", picture.getChannelId());
        assertTrue(new File(picture.getFilePath()).length() > 0);
    }

    /** The first tap starts the recording (its cover drawn from the window), the second ends it: the clip is kept. */
    @Test
    public void recordTappedTwiceKeepsTheClip() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        int video = FileTypeEnum.FILE_TYPE_VIDEO.getFileType();
        int before = cameraFiles(video).size();
        phone.find("biz_media_preview_element_id_toolbar_sort_record").performClick();
        phone.settle();
        assertTrue(live.getPlayController().isRecording());
        assertTrue(live.getPlayController().isPlaying());
        assertEquals(before, cameraFiles(video).size());
        phone.find("biz_media_preview_element_id_toolbar_sort_record").performClick();
        phone.settle();
        assertFalse(live.getPlayController().isRecording());
        List<MyFile> clips = cameraFiles(video);
        assertEquals(before + 1, clips.size());
        String clip = clips.get(clips.size() - 1).getFilePath();
        assertTrue(new File(clip).exists());
        assertTrue(new File(clip.replace(".mp4", ".jpg")).length() > 0);
    }

    @Test
    public void talkOpensWithTheCamera() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        assertFalse(live.getPlayController().isTalkingWindow(0));
        tapTalk(phone);
        assertTrue(live.getPlayController().isTalkingWindow(0));
    }

    /** Talking, and back from landscape, the voice button shows; "electronic" picked there reaches the talk (type 3). */
    @Test
    public void voicePickedDuringTheTalkReachesTheTalk() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        tapTalk(phone);
        assertEquals(0, LCSDK_Talk.getSpeechType());
        for (String turn : new String[] {"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(turn);
            phone.top().onConfigurationChanged(phone.top().getResources().getConfiguration());
            phone.settle();
        }
        phone.act("tap iv_vc_talk");
        phone.settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_vc_talk_electronic).performClick();
        phone.settle();
        assertEquals(3, LCSDK_Talk.getSpeechType());
    }

    /** The recorder's album is a module this data does not hold: the refusal is told, and no loading dialog stays up over the page. */
    @Test
    public void aRefusedAlbumLeavesNoLoadingDialog() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Gate");
        phone.waitUntil(() -> !loadingShown());
        phone.act("tap biz_media_preview_element_id_album");
        phone.waitUntil(() -> "Load failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Load failed", ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown());
    }

    private static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof loading.LoadingDialog && dialog.isShowing());
    }

    /** The grid's talk cell, its record permission granted. */
    private static void tapTalk(PhoneSession phone) throws Exception {
        phone.find("biz_media_preview_element_id_toolbar_sort_intercom").performClick();
        phone.settle();
        phone.act("grant");
        phone.settle();
    }

    private static LCSTDLivePlayFragment livePage(PhoneSession phone) {
        return (LCSTDLivePlayFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.rootContent);
    }

    private static List<MyFile> cameraFiles(int type) {
        List<MyFile> files = new ArrayList<>();
        for (MyFile file : FileRepository.getInstance().queryByType(type)) {
            if (CAMERA.equals(file.getDeviceId())) {
                files.add(file);
            }
        }
        return files;
    }
}
