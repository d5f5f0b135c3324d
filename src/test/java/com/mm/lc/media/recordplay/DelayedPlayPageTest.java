/*
 * Each test starts the cloud server before and stops it after. The test reports the active network
 * as connected mobile data through the shadow connectivity manager, then logs in through
 * PhoneSession. It opens the page by running the protocol's doExecute from the top activity with
 * params(). It then drives the page by tapping views by id or by visible label, settling the
 * session after each tap. It reads labels through text().
 */
package com.mm.lc.media.recordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import app.playback.protocol.DelayedPlayProtocol;
import cloudserver.CloudServer;
import com.mm.lc.media.recordplay.entity.DelayedPlayParams;
import driver.PhoneSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The time-lapse (delayed) play page, opened by its dispatch protocol after the demo account logs in:
 * it shows the task's size until the task's files are cached from the device, asks before caching
 * over mobile data, and caching can be paused and, once confirmed, cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedPlayPageTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void cachingOverMobileDataIsAskedPausedAndCancelled() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is made the active connected network so that starting the cache shows the
        // confirmation prompt checked below.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PhoneSession phone = PhoneSession.logInDemo();
        // Waiting for the camera's name ensures the login has finished loading before the protocol
        // is run.
        phone.waitUntil(() -> phone.find("Living room") != null);

        // The protocol's result callback is ignored; the test checks the activity it put on top
        // instead.
        new DelayedPlayProtocol().doExecute(phone.top(), result -> { }, params());
        phone.settle();
        Activity page = phone.top();
        assertEquals(DelayedPlayActivity.class, page.getClass());
        assertEquals("Garden", text(page, R.id.tv_title));
        // The size label comes from totalSize: 50 × 1024 × 1024 = 52,428,800 bytes, shown as
        // 50.00MB.
        assertEquals("50.00MB", text(page, R.id.tv_size));
        // Before caching starts, only the first download button is visible.
        assertEquals(View.GONE, page.findViewById(R.id.tv_download_bt_two).getVisibility());

        phone.act("tap tv_download");
        phone.settle();
        // The prompt joins the mobile-data warning text and the task size.
        assertNotNull(phone.find(page.getString(R.string.device_setting_rate_of_floe_play) + "50.00MB"));
        phone.act("tap " + page.getString(R.string.device_setting_cache));
        // Caching starts asynchronously, so the test polls until the label shows the caching text
        // at 0%; the second button then offers pause.
        phone.waitUntil(() -> text(page, R.id.tv_size).equals(page.getString(R.string.device_setting_caching) + "0%"));
        assertEquals(page.getString(R.string.play_multiple_views_pause_icon), text(page, R.id.tv_download_bt_two));

        phone.act("tap tv_download_bt_two");
        phone.settle();
        // Pausing replaces the progress with the pending text, and the second button offers to
        // continue.
        assertEquals(page.getString(R.string.device_setting_pending), text(page, R.id.tv_size));
        assertEquals(page.getString(R.string.mobile_common_go_on), text(page, R.id.tv_download_bt_two));

        phone.act("tap tv_download_bt_one");
        phone.settle();
        // The first button asks for confirmation, and confirming cancels the cache. The page then
        // returns to its starting look: the size label again, and the second button hidden.
        phone.act("tap " + page.getString(R.string.common_popup_button_confirm));
        phone.settle();
        assertEquals("50.00MB", text(page, R.id.tv_size));
        assertEquals(View.GONE, page.findViewById(R.id.tv_download_bt_two).getVisibility());
    }

    /** A 50 MB, two-minute task of two files recorded by the living room camera. */
    private static DelayedPlayParams params() {
        DelayedPlayParams params = new DelayedPlayParams();
        params.setTaskId("T1");
        params.setDeviceID("6J0ABC1234567");
        params.setProductId("");
        params.setChannelId("0");
        params.setTitle("Garden");
        params.setCreateTime("2026-12-10 08:00:00");
        // The product is taken in long and equals 52,428,800 bytes.
        params.setTotalSize(50L * 1024 * 1024);
        params.setTotalDuration(120);
        params.setTaskStatus(1);
        params.setFiles(Arrays.asList("f1", "f2"));
        return params;
    }

    /**
     * The id must name a TextView or a subclass of it.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

}
