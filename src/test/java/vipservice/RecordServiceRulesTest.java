/*
 * Checks MediaChannelVasPolicy and RecordPlaybackFeature against channels built by the helpers at
 * the end. Each helper call registers a device with one channel in BasicInfoCacheManager, carrying
 * one rights record (type, status, retention days) and a properties JSON, and returns a
 * MediaChannel that uses the same device id and "P1". The tests then ask the policy about record
 * dates, lock and record permission, and ask the feature whether a record of a given type may be
 * downloaded or shared.
 */
package vipservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.media.MediaChannel;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.DevExtInfo;
import com.lc.device.vas.VasRights;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import storage.JsonUtils;

/**
 * The record page's service rules (MediaChannelVasPolicy) and download rules (RecordPlaybackFeature):
 * a VIP channel's cloud records past the retention days are flagged, event-snap status decides
 * lock and permission, and cloud images download but never share.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceRulesTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the long literal keeps products such as 8 * DAY in long
     * arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void recordsOlderThanTheRetentionDaysAreFlaggedOnlyWithTheVipService() {
        MediaChannelVasPolicy policy = new MediaChannelVasPolicy();
        // Type meltaLix, status "using" and 7 retention days, with CloudStorage set in the channel
        // properties.
        MediaChannel vip = channel("DEVR1", rights("meltaLix", "using", 7), "{\"CloudStorage\":1}");
        long now = System.currentTimeMillis();
        // With 7 retention days, a date 8 days back is past them and is flagged, while 2 days back
        // is not.
        assertTrue(policy.hasRecordOnDate(vip, now - 8 * DAY));
        assertFalse(policy.hasRecordOnDate(vip, now - 2 * DAY));

        // The same setup with status "expired" is not flagged for a date 8 days back.
        MediaChannel expired = channel("DEVR2", rights("meltaLix", "expired", 7), "{\"CloudStorage\":1}");
        assertFalse(policy.hasRecordOnDate(expired, now - 8 * DAY));
        // A null channel gives false.
        assertFalse(policy.hasRecordOnDate(null, now - 8 * DAY));
    }

    @Test
    public void eventSnapStatusDecidesLockAndPermission() {
        MediaChannelVasPolicy policy = new MediaChannelVasPolicy();
        // Rights of type eventSnapStrategy with status "using": the channel is locked and has no
        // record permission.
        MediaChannel using = channel("DEVR3", rights("eventSnapStrategy", "using", 0), "{}");
        assertTrue(policy.isLocked(using));
        assertFalse(policy.hasRecordPermission(using));

        MediaChannel expired = channel("DEVR4", rights("eventSnapStrategy", "expired", 0), "{}");
        // With status "expired" both results flip: the channel is not locked and has record
        // permission.
        assertFalse(policy.isLocked(expired));
        assertTrue(policy.hasRecordPermission(expired));
    }

    @Test
    public void cloudImagesDownloadButNeverShare() {
        RecordPlaybackFeature feature = new RecordPlaybackFeature();
        // This channel has empty properties, unlike the VIP channel in the first test.
        MediaChannel channel = channel("DEVR5", rights("meltaLix", "using", 7), "{}");
        RecordInfo image = new RecordInfo();
        image.setRecordInfoType("TYPE_CLOUD_IMAGE");
        // A TYPE_CLOUD_IMAGE record may be downloaded but not shared.
        assertTrue(feature.canDownloadRecord(channel, image));
        assertFalse(feature.canShareRecord(channel, image));

        RecordInfo cloud = new RecordInfo();
        cloud.setRecordInfoType("TYPE_CLOUD");
        // A TYPE_CLOUD record on the same channel may be shared.
        assertTrue(feature.canShareRecord(channel, cloud));
        // A null channel blocks the download.
        assertFalse(feature.canDownloadRecord(null, cloud));
    }

    /**
     * Builds the rights record that the policy reads: its current type, its status and its
     * retention days.
     */
    private static VasRights rights(String type, String status, int retentionDays) {
        VasRights rights = new VasRights();
        rights.setVasCurrentType(type);
        rights.setVasCurrentStatus(status);
        rights.setRetentionDays(retentionDays);
        return rights;
    }

    /**
     * Each test passes its own device id, so the entries put into the shared cache don't overwrite
     * one another.
     */
    private static MediaChannel channel(String deviceId, VasRights rights, String properties) {
        DevExtInfo ext = new DevExtInfo();
        // Every channel's extra info has strategy type meltaLix and can pay, whatever rights are
        // passed in.
        ext.setStrategyType("meltaLix");
        ext.setCanPay(true);
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", deviceId, "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, properties, Collections.emptyList(),
                null, new ArrayList<>(Arrays.asList(ext)), null, null, null, null, null);
        // The rights are added to the channel's rights list after the channel is constructed.
        channelInfo.getVasRightsList().add(rights);
        // The device is stored in the cache under the same "P1" and device id, with the channel
        // above as its only channel.
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", deviceId, null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null,
                new ArrayList<>(Arrays.asList(channelInfo)),
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // The returned channel carries the device id, channel 0, "P1" and a MediaConfig parsed
        // from "{}".
        return new MediaChannel(deviceId, 0, "P1", JsonUtils.fromJson("{}", MediaConfig.class), "", "");
    }
}
