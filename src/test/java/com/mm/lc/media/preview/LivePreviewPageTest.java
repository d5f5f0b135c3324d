package com.mm.lc.media.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a camera's card in the home tab opens the camera's live page, which plays its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewPageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * The main window's list load may still be on its way: it would land in the next test's start. The device cache keeps
     * its devices in the order they came (the camera with a product id, as two tests' clouds give it, before the others).
     */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        com.lc.device.manager.BasicInfoCacheManager.clearBasicInfo();
    }

    /** Each test's clock starts again, but the tap guards keep the last tap of the process. */
    @Before
    @After
    public void forgetTheLastTap() throws Exception {
        driver.PhoneSession.forgetTheLastTap();
    }

    @Test
    public void tappingACameraCardPlaysItsLiveView() throws Exception {
        // the home devices of earlier tests (the camera with a product id among them): the card would show, and open, them
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        HomeDeviceListTest.logIn();
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        View card = null;
        long end = System.currentTimeMillis() + 20000;
        while (card == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(com.lc.lib.R.id.device_list);
            if (list != null) {
                card = cardNamed(list, "Living room");
            }
        }
        assertNotNull(card);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pages the main window opened before the tap
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        card.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LCMediaPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", "6J0ABC1234567", "0"), next.getStringExtra("CHANNEL_UUID"));
        LCMediaPreviewActivity page = Robolectric.buildActivity(LCMediaPreviewActivity.class, next).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.rootContent);
        assertTrue(shown instanceof LCSTDLivePlayFragment);
        LCSTDLivePlayFragment live = (LCSTDLivePlayFragment) shown;
        for (int i = 0; i < 100 && !live.getPlayController().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("6J0ABC1234567", live.getPlayController().getSelectedChannel().getDeviceId());
        assertTrue(live.getPlayController().isPlaying());
    }

    /**
     * A page's script opens a lock's camera (a device shown full screen with the middle-jump flag): the live page
     * shows the lock's live view, which plays it.
     */
    @Test
    public void aLocksCameraOpensTheLockLiveViewWhichPlaysIt() throws Exception {
        driver.ChangedCloud.start(data -> data
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\"")
                .replaceFirst("\"catalog\": \"IPC\",", "\"catalog\": \"IPC\", \"refs\": \"cm_middleJumpFlag\","));
        try {
            driver.PhoneSession phone = com.mm.android.react.RnContainerPagesTest.openScenesPage();
            String channels = "[{\"deviceId\":\"6J0ABC1234567\",\"channelId\":\"0\",\"productId\":\"P100\"}]";
            com.lc.lib.dispatch.util.ActionHelper.execute(phone.top(), "ims://media/playLive?channels=" + android.net.Uri.encode(channels));
            phone.waitUntil(() -> phone.top() instanceof LCMediaPreviewActivity);
            Fragment shown = ((LCMediaPreviewActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.rootContent);
            assertTrue(phone.opened + " " + shown, shown instanceof com.mm.lc.media.preview.fragment.LCLockLivePlayFragment);
            com.mm.lc.media.preview.fragment.LCLockLivePlayFragment lock = (com.mm.lc.media.preview.fragment.LCLockLivePlayFragment) shown;
            phone.waitUntil(() -> "playbegin".equals(lock.getPlayStatus()));
            assertEquals("playbegin", lock.getPlayStatus());
            assertEquals("P100", lock.getChannelManager().getChannelOfWindow(0).getProductId());
        } finally {
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** A camera with a product id: its card's tap finds it by its id alone (the click manager passes none) and plays it. */
    @Test
    public void aCameraWithAProductIdOpensFromItsCardToo() throws Exception {
        driver.ChangedCloud.start(data -> data.replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        // the home devices of earlier tests, the camera among them without its product id
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
            driver.PhoneSession phone = driver.PhoneSession.logInDemo();
            phone.tapHomeCard("Living room");
            phone.waitUntil(() -> phone.top() instanceof LCMediaPreviewActivity);
            assertTrue(phone.opened.toString(), phone.top() instanceof LCMediaPreviewActivity);
            assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("P100", "6J0ABC1234567", "0"),
                    phone.top().getIntent().getStringExtra("CHANNEL_UUID"));
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    private static View cardNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.lc.lib.R.id.device_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i).findViewById(com.lc.lib.R.id.content);
            }
        }
        return null;
    }
}
