package com.mm.android.messagemodule.push.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.alarm3.ApiService;
import cloudserver.CloudServer;

/**
 * A device shared with the account by QR code, its personal notice opened from the push: the
 * share's page names the device, and agreeing answers the share in the cloud; a share answered
 * meanwhile elsewhere is refused there and the page shows it expired.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareMessageTest {
    private static final String SHARE = "QS9020";
    private static final String GARAGE = "9M0JKL4445556";

    /** Each test starts from the data file's share, still waiting for an answer. */
    @Before
    public void startCloud() throws Exception {
        CloudServer.stop();
        CloudServer.start(0);
    }

    @After
    public void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void anOpenedDeviceSharePushIsAgreedTo() throws Exception {
        PushDetailActivity page = sharePage();
        assertEquals("Garage", String.valueOf(((TextView) page.findViewById(R.id.msg_share_device_info_name)).getText()));
        TextView agree = page.findViewById(R.id.msg_share_ok_btn);
        assertTrue(agree.isEnabled());

        tapAndWait(agree);
        assertEquals(page.getString(R.string.device_share_state_agreed), String.valueOf(agree.getText()));
        assertEquals(1, ApiService.getApi().createShareCode(SHARE, GARAGE, null, null, 10000).getStatus());
    }

    @Test
    public void aShareAnsweredMeanwhileShowsExpired() throws Exception {
        PushDetailActivity page = sharePage();
        TextView agree = page.findViewById(R.id.msg_share_ok_btn);
        // refused from another phone while this page was open
        ApiService.getApi().confirmQrShare(SHARE, false, "", 10000);

        tapAndWait(agree);
        assertEquals(page.getString(R.string.device_share_state_invalid), String.valueOf(agree.getText()));
        assertEquals(page.getString(R.string.device_share_error_desc_Application_has_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ApiService.getApi().createShareCode(SHARE, GARAGE, null, null, 10000).getStatus());
    }

    private static PushDetailActivity sharePage() throws Exception {
        return PushReceiveTest.openedPush(new Intent().putExtra("msgSource", "USER").putExtra("msgId", "902")
                .putExtra("msgType", "qrcodeshare"), R.id.msg_share_device_info_name);
    }

    private static void tapAndWait(TextView agree) throws InterruptedException {
        agree.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (agree.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(agree.isEnabled());
    }
}
