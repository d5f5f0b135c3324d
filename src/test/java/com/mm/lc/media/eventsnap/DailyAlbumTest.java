package com.mm.lc.media.eventsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.album.DailyAlbumProtocol;
import app.host.HostManager;
import cloudserver.CloudServer;
import com.mm.lc.media.eventsnap.rn.bean.DailyAlbumParams;
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumActivity;
import driver.PhoneSession;

/**
 * The daily event album, opened as the app's pages open it (its dispatch protocol) after the demo
 * account logs in: it lists the day's event pictures the cloud keeps for the channel, not its videos.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAlbumTest {

    /** Each test starts from the data file's pictures. */
    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void albumListsTheDaysPictures() throws Exception {
        PhoneSession phone = openAlbum();
        RecyclerView album = (RecyclerView) phone.find("album_list");
        assertEquals(2, album.getAdapter().getItemCount());
        assertEquals(View.GONE, phone.top().findViewById(R.id.empty_layout).getVisibility());
    }

    /** Edit, select all, delete: once the cloud has deleted the day's pictures the album shows it has none. */
    @Test
    public void deletingAllPicturesEmptiesTheDay() throws Exception {
        PhoneSession phone = openAlbum();
        phone.act("tap edit_btn");
        phone.act("tap edit_btn");
        phone.act("tap edit_delete");
        RecyclerView album = (RecyclerView) phone.find("album_list");
        waitUntil(phone, () -> album.getAdapter().getItemCount() == 0);
        assertEquals(0, album.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.empty_layout).getVisibility());

    }

    /** Logs the demo account in and opens the album of the recorder's gate channel on 14 December. */
    static PhoneSession openAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneSession phone = new PhoneSession();
        phone.start();
        phone.act("tap privacy_agree");
        phone.settle();
        HostManager.Companion.getInstance().changeEnvironment(phone.top(), "Custom", CloudServer.hostPort(), 0);
        phone.act("type login_username demo@example.com");
        phone.act("type login_password Demo1234");
        ((CheckBox) phone.find("protocol_cb")).setChecked(true);
        phone.act("tap login_login");
        waitUntil(phone, () -> phone.find("Front door") != null);

        new DailyAlbumProtocol().doExecute(phone.top(), result -> { }, params());
        phone.settle();
        assertEquals(DailyAlbumActivity.class, phone.top().getClass());

        RecyclerView album = (RecyclerView) phone.find("album_list");
        assertNotNull(album);
        waitUntil(phone, () -> album.getAdapter() != null && album.getAdapter().getItemCount() == 2);
        return phone;
    }

    private static DailyAlbumParams params() {
        DailyAlbumParams params = new DailyAlbumParams();
        params.setDeviceId("7K0DEF7654321");
        params.setChannelId("0");
        params.setProductId("");
        params.setQueryDate("2026-12-14");
        return params;
    }

    /** Lets the phone run (up to 20 s) until the condition holds. */
    static void waitUntil(PhoneSession phone, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            phone.act("wait 200");
            phone.settle();
        }
    }
}
