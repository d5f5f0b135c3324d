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

import app.storage.FileRepository;
import cloudserver.CloudServer;
import com.android.lc.file.entity.FileTypeEnum;
import com.android.lc.file.entity.MyFile;
import com.mm.lc.media.eventsnap.DailyAlbumTest;
import driver.PhoneSession;

/**
 * A picture taken on the record play page (the day's story played from the daily album) is kept
 * among the phone's files, under the channel it shows.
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
        PhoneSession phone = DailyAlbumTest.openAlbum();
        phone.act("tap " + phone.top().getString(
                com.mm.lc.media.eventsnap.R.string.play_eventsnap_guidance_popup_daily_event_story_title));
        phone.settle();
        assertEquals(RecordPlayActivity.class, phone.top().getClass());
        int image = FileTypeEnum.FILE_TYPE_IMAGE.getFileType();
        assertTrue(FileRepository.getInstance().queryByType(image).isEmpty());

        phone.act("tap iv_pic");
        phone.settle();
        List<MyFile> pictures = FileRepository.getInstance().queryByType(image);
        assertEquals(1, pictures.size());
        MyFile picture = pictures.get(0);
        assertEquals("7K0DEF7654321", picture.getDeviceId());
        assertEquals("0", picture.getChannelId());
        assertTrue(new File(picture.getFilePath()).length() > 0);
    }
}
