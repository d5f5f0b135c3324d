package com.mm.lc.media.eventsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.mine.filemanager.FileManagerHolder;
import app.storage.FileRepository;
import com.android.lc.file.entity.FileTypeEnum;
import com.android.lc.file.entity.MyFile;

import cloudserver.CloudServer;
import com.mm.lc.media.eventsnap.ui.mvp.activity.CloudImagePreviewActivity;
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumDetailActivity;
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyQuickReviewPlayActivity;
import driver.ChangedCloud;
import driver.PhoneSession;

/**
 * A picture of the daily album asks for the video password: the device's encrypted picture is
 * fetched and opened with it, and the picture's detail page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAlbumDetailTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void aPictureOpensWithThePasswordOnItsDetailPage() throws Exception {
        PhoneSession phone = openDetail();
        assertEquals(DailyAlbumDetailActivity.class, phone.top().getClass());

        assertNull(phone.find("encrypt_confirm"));
    }

    /** A picture of the detail page opens its preview, which shows it once fetched and opened; its download keeps it in the phone. */
    @Test
    public void aDetailPictureOpensItsPreview() throws Exception {
        PhoneSession phone = openDetail();
        RecyclerView pictures = (RecyclerView) phone.find("album_list");
        phone.waitUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() > 0);
        layOut(pictures);
        pictures.getChildAt(0).performClick();
        phone.settle();
        assertEquals(CloudImagePreviewActivity.class, phone.top().getClass());
        View download = phone.top().findViewById(R.id.event_snap_download);
        phone.waitUntil(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, download.getVisibility());

        // its download keeps the opened picture among the phone's files
        int image = FileTypeEnum.FILE_TYPE_IMAGE.getFileType();
        int before = FileRepository.getInstance().queryByType(image).size();
        phone.act("tap event_snap_download");
        // the save runs on a worker thread: its own end is waited for (a toast of the same text may come from elsewhere)
        phone.waitUntil(() -> FileRepository.getInstance().queryByType(image).size() > before);
        String toast = phone.top().getString(R.string.me_gallery_saved_to_phone_toast);
        phone.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        List<MyFile> saved = FileRepository.getInstance().queryByType(image);
        assertEquals(before + 1, saved.size());
        File local = new File(FileManagerHolder.instance.get().getLocalPath());
        assertTrue(saved.stream().map(p -> new File(p.getFilePath()))
                .anyMatch(kept -> local.equals(kept.getParentFile()) && kept.length() > 0));
    }

    /** The detail page's quick review opens on today's event pictures: the channel's alarm of today is listed, to be played. */
    @Test
    public void quickReviewOpensOnTodaysEventPictures() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 20:10:00", today + " 00:10:00"));
        PhoneSession phone = openDetail();
        RecyclerView pictures = (RecyclerView) phone.find("album_list");
        phone.waitUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() > 0);
        phone.act("tap daily_quick_review");
        phone.settle();
        Activity review = phone.top();
        assertEquals(DailyQuickReviewPlayActivity.class, review.getClass());
        assertEquals(review.getString(R.string.play_daily_events_album_event_snapshot),
                ((TextView) review.findViewById(R.id.record_base_daily_quick_title)).getText().toString());
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date()),
                ((TextView) review.findViewById(R.id.daily_quick_review_date_calendar_tv)).getText().toString());
        // both layouts show until the query answers: the no-data one is hidden by the answer
        View noData = review.findViewById(R.id.daily_quick_review_no_data_layout);
        phone.waitUntil(() -> noData.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, review.findViewById(R.id.daily_quick_review_has_data_layout).getVisibility());
        assertEquals(1, ((RecyclerView) review.findViewById(R.id.daily_quick_review_list_rv)).getAdapter().getItemCount());
    }

    private static PhoneSession openDetail() throws Exception {
        PhoneSession phone = DailyAlbumTest.openAlbum();
        RecyclerView album = (RecyclerView) phone.find("album_list");
        layOut(album);
        album.getChildAt(album.getChildCount() - 1).performClick();
        phone.settle();
        phone.act("type encrypt_password admin123");
        phone.act("tap encrypt_confirm");
        phone.waitUntil(() -> phone.top() instanceof DailyAlbumDetailActivity);
        return phone;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
