package com.mm.lc.media.biz_media_record_vlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import cloudserver.CloudServer;
import com.mm.lc.baseplaymodule.helper.InfoUUIDHelper;
import com.mm.lc.media.recordplay.RecordPlayActivity;
import driver.PhoneSession;
import record.RecordResponse;
import router.Router;
import vlogapi.VlogEntry;

/**
 * The vlog album of a channel, opened through the vlog provider's route (IRecordVlog.openVlog, which no page of
 * the first commit calls) after the
 * demo account logs in: it lists the records the recorder keeps on its SD card for the channel, under
 * their day, and a tapped one plays on the record play page.
 */
@RunWith(RobolectricTestRunner.class)
public class VlogListTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void albumListsTheDevicesRecordsAndPlaysOne() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front door") != null);

        openVlog(phone, "7K0DEF7654321");
        assertEquals(VlogListActivity.class, phone.top().getClass());

        RecyclerView grid = (RecyclerView) phone.find("vlog_record_rvlist");
        assertNotNull(grid);
        // the day's title row and the record the data file keeps on the camera's SD card
        phone.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(0));
        assertEquals(1, grid.getAdapter().getItemViewType(1));

        phone.act("tap 06:30:00");
        phone.settle();
        assertEquals(RecordPlayActivity.class, phone.top().getClass());
    }

    /**
     * Edit, select all, download: an SD-card record is fetched over the phone's Wi-Fi from the device,
     * and with the recorder not found there (nor a download service bought) the page says to join its Wi-Fi.
     */
    @Test
    public void downloadingTheSelectionAsksForTheDevicesWifi() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front door") != null);
        openVlog(phone, "7K0DEF7654321");
        RecyclerView grid = (RecyclerView) phone.find("vlog_record_rvlist");
        phone.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        phone.act("tap vlog_record_edit");
        phone.act("tap vlog_choose_all");
        phone.act("tap vlog_record_edit_download_btn");
        String tip = phone.top().getString(R.string.play_local_video_download_tips_2);
        phone.waitUntil(() -> phone.find(tip) != null);
        assertNotNull(phone.find(tip));
    }

    /** A channel whose device keeps no record on its SD card shows the empty album, with editing off. */
    @Test
    public void channelWithoutRecordsShowsTheEmptyAlbum() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front door") != null);
        openVlog(phone, "7K0DEF7654321", "1");
        assertEquals(VlogListActivity.class, phone.top().getClass());

        View empty = phone.top().findViewById(R.id.no_vlog_layout);
        phone.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(phone.top().findViewById(R.id.vlog_record_edit).isEnabled());
    }

    /** A channel the app has not cached (a device of another account, no media config came with it) has no album: the page closes. */
    @Test
    public void unknownChannelClosesThePage() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Back door");
        Class<?> home = phone.top().getClass();

        openVlog(phone, "9M0JKL4445556");
        assertTrue(phone.opened.contains(VlogListActivity.class.getName()));
        assertEquals(home, phone.top().getClass());
    }

    /** A query started again while the first is still running (the failure layout's retry) lists the records once. */
    @Test
    public void queryingAgainStopsTheEarlierQuery() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.find("Front door") != null);
        MediaChannel channel = ChannelCache.INSTANCE.getChannel(InfoUUIDHelper.buildChannelUuid("7K0DEF7654321", "0", ""));
        List<RecordResponse> lists = new ArrayList<>();
        VlogListView view = new VlogListView() {
            @Override public void onQuerySuccess(RecordResponse response, boolean isQueryComplete, boolean needReverseOrder) {
                lists.add(response);
            }
            @Override public void onQueryFailed() { }
            @Override public void setLayout(int layoutId) { }
            @Override public void showProgressDialog() { }
            @Override public void showProgressDialog(int layoutId) { }
            @Override public void dismissProgressDialog() { }
            @Override public void setProgressDialogCancelable(boolean flag) { }
            @Override public void showToast(int resId) { }
            @Override public void showToast(String content) { }
        };
        VlogListPresenter presenter = new VlogListPresenter();
        presenter.attachView(view);

        presenter.startQueryVlog(channel);
        presenter.startQueryVlog(channel);
        phone.waitUntil(() -> !lists.isEmpty());
        phone.act("wait 1000");
        phone.settle();
        assertEquals(1, lists.size());
    }

    /** Opens the vlog album of the device's channel (0 unless given) through the vlog provider's route. */
    private static void openVlog(PhoneSession phone, String deviceId) throws Exception {
        openVlog(phone, deviceId, "0");
    }

    private static void openVlog(PhoneSession phone, String deviceId, String channelId) throws Exception {
        VlogEntry vlog = (VlogEntry) Router.get().route("/RecordVlogModule/provider/RecordVlogProvider").navigate();
        vlog.openVlog(phone.top(), "", deviceId, channelId);
        phone.settle();
    }

}
