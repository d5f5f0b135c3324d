package com.mm.lc.media.eventsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumDetailActivity;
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
        PhoneSession phone = DailyAlbumTest.openAlbum();
        RecyclerView album = (RecyclerView) phone.find("album_list");
        layOut(album);
        album.getChildAt(album.getChildCount() - 1).performClick();
        phone.settle();
        phone.act("type encrypt_password admin123");
        phone.act("tap encrypt_confirm");
        DailyAlbumTest.waitUntil(phone, () -> phone.top() instanceof DailyAlbumDetailActivity);
        assertEquals(DailyAlbumDetailActivity.class, phone.top().getClass());

        assertNull(phone.find("encrypt_confirm"));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
