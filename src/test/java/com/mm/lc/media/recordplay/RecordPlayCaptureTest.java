package com.mm.lc.media.recordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.storage.FileRepository;
import cloudserver.CloudServer;
import com.android.lc.file.entity.FileTypeEnum;
import com.android.lc.file.entity.MyFile;
import com.mm.lc.media.eventsnap.DailyAlbumTest;
import driver.PhoneSession;

/**
 * A picture taken on the record play page (the day's story played from the daily album) is kept
 * among the phone's files, under the channel it shows; so is a part of the record cut there.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayCaptureTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void capturedPictureIsKeptInThePhonesFiles() throws Exception {
        PhoneSession phone = openStory();
        int image = FileTypeEnum.FILE_TYPE_IMAGE.getFileType();
        int before = FileRepository.getInstance().queryByType(image).size();

        phone.act("tap iv_pic");
        phone.settle();
        List<MyFile> pictures = FileRepository.getInstance().queryByType(image);
        assertEquals(before + 1, pictures.size());
        MyFile picture = pictures.get(before);
        assertEquals("7K0DEF7654321", picture.getDeviceId());
        assertEquals("0", picture.getChannelId());
        assertTrue(new File(picture.getFilePath()).length() > 0);
    }

    /** The cut keeps what plays from one tap to the next: the part is saved among the phone's videos with its length. */
    @Test
    public void cutPartIsSavedAmongThePhonesVideos() throws Exception {
        PhoneSession phone = openStory();
        int video = FileTypeEnum.FILE_TYPE_VIDEO.getFileType();
        int before = FileRepository.getInstance().queryByType(video).size();
        phone.act("tap iv_cut");
        phone.act("wait 3000");
        phone.act("tap iv_cut");
        phone.settle();
        assertEquals(phone.top().getString(R.string.record_play_clip_saved), ShadowToast.getTextOfLatestToast());
        List<MyFile> videos = FileRepository.getInstance().queryByType(video);
        assertEquals(before + 1, videos.size());
        assertEquals("7K0DEF7654321", videos.get(before).getDeviceId());
        assertEquals(3, videos.get(before).getDuration());
    }

    /** The daily album's story of the day, played on the record play page. */
    private static PhoneSession openStory() throws Exception {
        PhoneSession phone = DailyAlbumTest.openAlbum();
        phone.act("tap " + phone.top().getString(
                com.mm.lc.media.eventsnap.R.string.play_eventsnap_guidance_popup_daily_event_story_title));
        phone.settle();
        assertEquals(RecordPlayActivity.class, phone.top().getClass());
        return phone;
    }
}
