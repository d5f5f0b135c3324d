/*
 * Checks how TrafficCallbackHelper picks a data-plan tip for a channel from the
 * value-added-service rights cached for its device. Each test calls channel(...), which caches
 * device DEV1 in BasicInfoCacheManager with one channel carrying one networkCardStrategy rights
 * entry, and then asks the helper for a tip. The reminder test also writes a preference flag keyed
 * by user, device and today's date, and that flag changes the helper's answer on the next call.
 * Because the device cache is static, clearDevices empties it after each test.
 */
package com.biz.media.player.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.biz.media.player.base.helper.TrafficCallbackHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.vas.VasInlet;
import com.lc.device.vas.VasRights;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.host.UserSession;
import app.media.MediaChannel;
import app.player.popup.TrafficDepletionTip;
import app.player.popup.TrafficExpiredPopup;
import app.player.popup.TrafficExpiredTip;
import storage.JsonUtils;
import storage.PreferenceStore;

/**
 * Which data-plan tip a second-generation camera's live window shows: an expired plan before a
 * used-up one, nothing while the plan is fine, and the soon-expiring reminder once until it is
 * dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficTipRulesTest {

    @After
    public void clearDevices() {
        // The device cache is static, so without this a device cached by one test would still be
        // found by the next.
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void expiredPlanWinsOverUsedUpAndAFinePlanShowsNothing() {
        TrafficCallbackHelper helper = new TrafficCallbackHelper();
        // Both channels have exhausted data flow, but an expired plan gets the expired tip while a
        // plan still in use gets only the depletion tip, so the plan status is checked first.
        assertTrue(helper.findFlowCallback(channel("expired", "exhausted")) instanceof TrafficExpiredTip);
        assertTrue(helper.findFlowCallback(channel("using", "exhausted")) instanceof TrafficDepletionTip);
        // A plan in use with normal data flow yields null, meaning no tip at all.
        assertNull(helper.findFlowCallback(channel("using", "normal")));
    }

    @Test
    public void soonExpiringReminderShowsUntilItsDayKeyIsSet() {
        TrafficCallbackHelper helper = new TrafficCallbackHelper();
        MediaChannel camera = channel("soonExpire", "normal");
        // No flag is stored for today yet, so a soon-expiring plan gets the popup.
        assertTrue(helper.findSoonFlowCallback(camera) instanceof TrafficExpiredPopup);
        // Today's date as yyyyMMdd in the default locale, the last part of the key the reminder is
        // looked up under.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        PreferenceStore.getInstance().putBoolean("HAS_SHOW_APN_" + UserSession.getInstance().getUserId()
                + "_DEV1_" + today, true);
        // Once the flag for this user, device DEV1 and today is true, the same channel gets no
        // reminder.
        assertNull(helper.findSoonFlowCallback(camera));
    }

    /**
     * Builds the only channel the helper reads: a rights entry of type networkCardStrategy with
     * the given plan and data-flow statuses, plus one shown realStreamPlayNetworkCard inlet.
     */
    private static MediaChannel channel(String planStatus, String dataFlowStatus) {
        VasRights rights = new VasRights();
        rights.setVasCurrentType("networkCardStrategy");
        rights.setVasCurrentStatus(planStatus);
        rights.setDataFlowStatus(dataFlowStatus);
        VasInlet inlet = new VasInlet();
        inlet.setInletName("realStreamPlayNetworkCard");
        inlet.setShow(true);
        inlet.setCloudUrl("lc://vas/netcard");
        // The properties JSON sets std_networkStatus type 2 for the channel, and the inlet goes in
        // as the channel's only inlet.
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", "DEV1", "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, "{\"std_networkStatus\":{\"type\":2}}", Collections.emptyList(),
                null, null, Collections.singletonList(inlet), null, null, null, null);
        // The rights entry is added after construction, through the channel's own rights list.
        channelInfo.getVasRightsList().add(rights);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        // Caches device DEV1 of product P1 with this channel as its only one; the MediaChannel
        // below refers to it by the same ids.
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", "DEV1", null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // An empty JSON config is enough for these rules; the channel points at device DEV1,
        // channel 0, product P1.
        return new MediaChannel("DEV1", 0, "P1", JsonUtils.fromJson("{}", MediaConfig.class), "", "");
    }
}
