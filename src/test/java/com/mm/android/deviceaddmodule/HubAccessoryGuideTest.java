package com.mm.android.deviceaddmodule;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide1Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide3Fragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.typeSerial;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.waitForPage;
import static org.robolectric.Shadows.shadowOf;

/** An accessory that joins through a hub is added by the hub guide's three pages. */
@RunWith(RobolectricTestRunner.class)
public class HubAccessoryGuideTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * The first page shows its next button once the hub mode is read; each page goes on only
     * after its step is confirmed done, and the last page's complete ends the add flow.
     */
    @Test
    public void hubGuideLeadsToTheEnd() throws Exception {
        DeviceAddActivity page = typeSerial("2t0vwx0003334");
        waitForPage(page, HubapGuide1Fragment.class);

        TextView next = page.findViewById(R.id.tv_next);
        assertEquals(View.GONE, next.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.VISIBLE, next.getVisibility());
        assertFalse(next.isEnabled());
        page.findViewById(R.id.cb_confirm).performClick();
        next.performClick();
        waitForPage(page, HubapGuide2Fragment.class);

        page.findViewById(R.id.cb_confirm).performClick();
        page.findViewById(R.id.tv_next).performClick();
        waitForPage(page, HubapGuide3Fragment.class);
        TextView complete = page.findViewById(R.id.tv_next);
        assertEquals(page.getString(R.string.common_complete), complete.getText().toString());

        page.findViewById(R.id.cb_confirm).performClick();
        complete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
