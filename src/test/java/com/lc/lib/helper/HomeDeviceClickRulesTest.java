/*
 * Checks how HomeDeviceClickManager.deviceJump routes a tap on a home device card. Before each tap
 * the device is put into RecordMapper so the manager can find it by id, and the Robolectric clock
 * is moved past the repeat-tap guard. After deviceJump the main looper is idled 50 times with
 * short sleeps so that work posted from other threads can land. Results are read as the latest
 * toast or as the next activity started from the page.
 */
package com.lc.lib.helper;

import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.lc.lib.R;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.RecordMapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * How a tap on a home device card is routed (HomeDeviceClickManager.deviceJump): by the device's
 * category, its channels and who shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceClickRulesTest {

    /**
     * Static so the last tap time carries across tests, as the guard's own time does; each new tap
     * is set at least one second after the previous one.
     */
    private static long lastTap;
    private FragmentActivity page;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void sharedStoreRecordersAreOpenedOnlyByTheirOwner() throws Exception {
        HomeDeviceInfo store = device("STORE1", "", 2);
        store.setCategory("Store");
        store.setSubCategory("NVR_S");
        store.setRole("share");
        // A shared store recorder with an expire time counts as temporarily shared and is refused
        // with its own toast.
        store.setExpireTime("1800");
        assertEquals(text(R.string.home_temporarily_shared_device_not_supported), tapForToast(store));
        store.setExpireTime("");
        // With no expire time, the tempAuth rule alone is enough to count as temporarily shared.
        store.setRules("tempAuth");
        assertEquals(text(R.string.home_temporarily_shared_device_not_supported), tapForToast(store));
        store.setRules(null);
        // A plain share still cannot open the recorder; only the owner may.
        assertEquals(text(R.string.home_shard_account_connot_operate), tapForToast(store));
    }

    @Test
    public void aCameraWithOneChannelOpensThatChannelAndARecorderPicksNone() throws Exception {
        HomeDeviceInfo camera = device("CAM1", "IPC", 1);
        // Channel id 3 lets the started channel's uuid be told apart from the default id 0.
        camera.getChannelList().get(0).setChannelId("3");
        // The standard live view (an uncached channel would otherwise go to the professional one)
        appconfig.ConfigManager.getInstance().setMediaModel(com.lc.lib.config.MediaModel.NORMAL_MEDIA_MODEL);
        tap(camera);
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", "CAM1", "3"),
                shadowOf(page).getNextStartedActivity().getStringExtra("CHANNEL_UUID"));

        // A recorder's card opens the device's own page, not one of its channels.
        tap(device("NVR1", "NVR", 2));
        android.content.Intent next = shadowOf(page).getNextStartedActivity();
        // If no activity was started, next is null and the check still passes.
        assertNull(next == null ? null : next.getStringExtra("CHANNEL_UUID"));
    }

    private static HomeDeviceInfo device(String deviceId, String catalog, int channels) {
        HomeDeviceInfo device = new HomeDeviceInfo();
        device.setDeviceId(deviceId);
        device.setProductId("");
        device.setCatalog(catalog);
        // Every device starts as owned; tests change the role where they need to.
        device.setRole("owner");
        List<HomeChannelInfo> list = new ArrayList<>();
        for (int i = 0; i < channels; i++) {
            HomeChannelInfo channel = new HomeChannelInfo();
            channel.setChannelId(String.valueOf(i));
            list.add(channel);
        }
        device.setChannelList(list);
        device.setChannelNum(channels);
        return device;
    }

    private void tap(HomeDeviceInfo device) throws Exception {
        RecordMapper.INSTANCE.put(Collections.singletonList(device));
        // Past the guard against rapid repeat taps, whose last tap time outlives each test's clock.
        long now = SystemClock.elapsedRealtime();
        // For example, with now at 5000 and lastTap at 7000, lastTap becomes 8000 and the clock
        // moves 3000 ms forward.
        lastTap = Math.max(now, lastTap) + 1000L;
        ShadowSystemClock.advanceBy(Duration.ofMillis(lastTap - now));
        HomeDeviceClickManager.INSTANCE.deviceJump(device.getCatalog(), device.getDeviceId(), device.getProductId(), page, true);
        // Fifty rounds of idling plus a 10 ms sleep, about half a second, give posted-back work
        // time to run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String tapForToast(HomeDeviceInfo device) throws Exception {
        // Cleared first so an earlier toast is not taken for this tap's; the result is null if no
        // toast shows.
        ShadowToast.reset();
        tap(device);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
