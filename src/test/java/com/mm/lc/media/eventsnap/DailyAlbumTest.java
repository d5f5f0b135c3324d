package com.mm.lc.media.eventsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.album.DailyAlbumProtocol;
import cloudserver.CloudServer;
import com.mm.lc.media.eventsnap.adapter.AlbumListAdapter;
import com.mm.lc.media.eventsnap.rn.bean.DailyAlbumParams;
import com.mm.lc.media.eventsnap.ui.mvp.activity.DailyAlbumActivity;
import com.mm.lc.media.recordplay.RecordPlayActivity;
import driver.PhoneSession;

/**
 * The daily event album, opened as the app's pages open it (its dispatch protocol) after the demo
 * account logs in: it lists the day's event pictures the cloud keeps for the channel, not its videos,
 * under the entry of the day's story (the condensed record made of them), which plays the story.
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
        assertEquals(2, ((AlbumListAdapter) album.getAdapter()).getData().size());
        assertEquals(View.GONE, phone.top().findViewById(R.id.empty_layout).getVisibility());
    }

    /** A tap on the story entry plays the day's condensed record on the record play page. */
    @Test
    public void storyEntryPlaysTheDaysCondensedRecord() throws Exception {
        PhoneSession phone = openAlbum();
        phone.act("tap " + phone.top().getString(R.string.play_eventsnap_guidance_popup_daily_event_story_title));
        phone.settle();
        assertEquals(RecordPlayActivity.class, phone.top().getClass());
        TextView state = phone.top().findViewById(com.mm.lc.media.recordplay.R.id.record_play_window_state);
        assertEquals(phone.top().getString(com.mm.lc.media.recordplay.R.string.record_play_playing, "23:30:00"), state.getText().toString());
        SeekBar progress = phone.top().findViewById(com.mm.lc.media.recordplay.R.id.vertical_progress_bar);
        assertEquals(12, progress.getMax());
    }

    /** A day whose story the cloud has not made lists its picture without the story entry. */
    @Test
    public void dayWithoutStoryHasNoStoryEntry() throws Exception {
        PhoneSession phone = openAlbum("2026-12-13", 1);
        // the day's story is asked for after its pictures came
        phone.act("wait 1500");
        phone.settle();
        RecyclerView album = (RecyclerView) phone.find("album_list");
        assertNull(((AlbumListAdapter) album.getAdapter()).getHeaderView());
        assertNull(phone.find(phone.top().getString(R.string.play_eventsnap_guidance_popup_daily_event_story_title)));
    }

    /** Edit, select all, delete: once the cloud has deleted the day's pictures the album shows it has none. */
    @Test
    public void deletingAllPicturesEmptiesTheDay() throws Exception {
        PhoneSession phone = openAlbum();
        phone.act("tap edit_btn");
        phone.act("tap edit_btn");
        phone.act("tap edit_delete");
        RecyclerView album = (RecyclerView) phone.find("album_list");
        phone.waitUntil(() -> ((AlbumListAdapter) album.getAdapter()).getData().isEmpty());
        assertEquals(0, ((AlbumListAdapter) album.getAdapter()).getData().size());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.empty_layout).getVisibility());

    }

    /** The album of the recorder's gate channel on 14 December: two pictures under the story entry. */
    public static PhoneSession openAlbum() throws Exception {
        return openAlbum("2026-12-14", 3);
    }

    /** Logs the demo account in and opens the album of the recorder's gate channel on the day, until it shows the rows. */
    private static PhoneSession openAlbum(String day, int rows) throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front door") != null);

        new DailyAlbumProtocol().doExecute(phone.top(), result -> { }, params(day));
        phone.settle();
        assertEquals(DailyAlbumActivity.class, phone.top().getClass());

        RecyclerView album = (RecyclerView) phone.find("album_list");
        assertNotNull(album);
        phone.waitUntil(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == rows);
        return phone;
    }

    private static DailyAlbumParams params(String day) {
        DailyAlbumParams params = new DailyAlbumParams();
        params.setDeviceId("7K0DEF7654321");
        params.setChannelId("0");
        params.setProductId("");
        params.setQueryDate(day);
        return params;
    }

}
