package com.mm.android.react;

import com.alibaba.fastjson.JSONObject;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;
import com.mm.android.ims.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static com.mm.android.react.RnCommonProtocolsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The device protocols that the React Native module registers (ims://device/...), sent by a device page's
 * script from a React page with the device's ids, and what each changes or opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RnDeviceProtocolsTest {

    private static final String CAMERA = "6J0ABC1234567";
    private static final String RECORDER = "7K0DEF7654321";
    private static final String BACK_DOOR = "8L0GHI2468024";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void clearTheCanary() {
        CloudServer.setCanary("demo@example.com", 0);
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The talk page keeps the voice changer's type for each channel; a channel never set speaks in its own voice. */
    @Test
    public void talkVoiceTypeIsKeptPerChannel() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("ok", send(phone, "ims://device/setTalkVoiceType?deviceId=" + RECORDER + "&channelId=1&voiceType=3"));
        assertEquals(3, ((JSONObject) send(phone, "ims://device/getTalkVoiceType?deviceId=" + RECORDER + "&channelId=1")).getIntValue("voiceType"));
        // kept where the live page's talk reads its voice (mode 2, electronic)
        assertEquals(2, livecore.VoiceChangeStore.getMode(RECORDER, "1"));
        assertEquals(0, ((JSONObject) send(phone, "ims://device/getTalkVoiceType?deviceId=" + RECORDER + "&channelId=0")).getIntValue("voiceType"));
        assertEquals("fail -997", send(phone, "ims://device/setTalkVoiceType?deviceId=" + RECORDER + "&channelId=0"));
    }

    /** The settings page's script renames a device, or a channel of a recorder: the app's device cache takes the name. */
    @Test
    public void modifyDeviceNameRenamesTheDeviceOrItsChannel() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("ok", send(phone, "ims://device/modifyDeviceName?deviceId=" + CAMERA + "&name=Den"));
        assertEquals("Den", ProviderLocator.getDeviceCacheManager().getDevice(CAMERA).getName());
        assertEquals("ok", send(phone, "ims://device/modifyDeviceName?deviceId=" + RECORDER + "&channelId=1&name=Yard"));
        assertEquals("Yard", ProviderLocator.getDeviceCacheManager().getChannel(RECORDER, "1").getChannelName());
        assertEquals("Front door", ProviderLocator.getDeviceCacheManager().getDevice(RECORDER).getName());
    }

    /** The settings page's script, once the cloud unbound a device, drops it from the app's device cache. */
    @Test
    public void deleteDropsTheDeviceFromTheCache() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertNotNull(ProviderLocator.getDeviceCacheManager().getDevice(BACK_DOOR));
        assertEquals("ok", send(phone, "ims://device/delete?deviceId=" + BACK_DOOR + "&productId="));
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice(BACK_DOOR));
    }

    /** A device page's script opens the native pages: linked cameras, the time zone, and back to the main window. */
    @Test
    public void devicePagesOpenWithTheDevice() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("ok", send(phone, "ims://device/addLinkage?deviceId=" + RECORDER + "&productId="));
        assertEquals(LinkageListActivity.class, phone.top().getClass());
        assertEquals(RECORDER, phone.top().getIntent().getStringExtra("device_id"));
        phone.act("back");
        phone.settle();

        assertEquals("ok", send(phone, "ims://device/setTimeZone?deviceId=" + CAMERA));
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        assertEquals(CAMERA, phone.top().getIntent().getStringExtra("device_id"));
        phone.act("back");
        phone.settle();

        send(phone, "ims://device/backToHome?deviceId=" + CAMERA);
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals(CAMERA, phone.top().getIntent().getStringExtra("device_id"));
    }

    /** A camera page's script opens the channel's AI detection page, and its call is answered. */
    @Test
    public void aiDetectionOpensTheChannelsPageAndAnswers() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        assertEquals("ok", send(phone, "ims://device/aiDetection?deviceId=" + RECORDER + "&channelId=1"));
        assertEquals(ImsWebViewActivity.class, phone.top().getClass());
        assertEquals(RECORDER, phone.top().getIntent().getStringExtra("DEVICE_SNCODE"));
    }
}
