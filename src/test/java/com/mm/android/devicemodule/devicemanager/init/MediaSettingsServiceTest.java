package com.mm.android.devicemodule.devicemanager.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.lc.stl.http.HttpResponse;
import com.mm.lc.mediasettingsmodule.entity.DevCrossLineInfo;
import com.mm.lc.mediasettingsmodule.entity.IOTDevCrossLineResponse;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;
import com.mm.lc.mediasettingsmodule.helper.MediaSettingsService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.channel.cache.ChannelCache;
import app.device4.PasswordManager;
import app.http.FailureInterceptor;
import app.media.MediaChannel;
import cloudserver.CloudServer;

/**
 * The media settings service that the app's start installs (MediaSettingsInit, from the device
 * module's init list) and the settings editors reach through ErrorHelperHolder: an IoT camera's
 * cross lines saved by the editor are kept by the device and read back as cross lines (not as
 * passenger flow lines), a camera's cross lines drawn on its picture are kept per channel, and a
 * device password typed on a settings page is kept for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSettingsServiceTest {
    private static final String CAMERA = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void crossLinesSavedByTheEditorAreKeptByTheCamera() throws Exception {
        MediaChannel channel = livingRoom();
        MediaSettingsService service = ErrorHelperHolder.service();
        IOTDevCrossLineResponse.RegionsElement line = new IOTDevCrossLineResponse.RegionsElement();
        line.name = "Door";
        line.boundaryPoints = "[[100,200],[4000,5000]]";
        line.rule = 1;
        AtomicReference<Boolean> saved = new AtomicReference<>();
        service.setCrossLineRegions(channel, "0", Collections.singletonList(line), new FailureInterceptor<Void>() {
            @Override
            public void onSuccess(HttpResponse<Void> result) {
                saved.set(true);
            }
        });
        await(saved);

        IOTDevCrossLineResponse kept = read(channel, true);
        assertEquals(1, kept.std_algMallCroDetRegion.size());
        assertEquals("Door", kept.std_algMallCroDetRegion.get(0).name);
        assertEquals("[[100,200],[4000,5000]]", kept.std_algMallCroDetRegion.get(0).boundaryPoints);
        assertEquals(1, kept.std_algMallCroDetRegion.get(0).rule);
        // the passenger flow editor reads its own lines, which the cross lines are not
        assertNull(read(channel, false).std_algMallPassFlowStatisRegion);
    }

    @Test
    public void crossLinesDrawnOnACameraAreKeptOnItsChannel() throws Exception {
        livingRoom();
        MediaSettingsService service = ErrorHelperHolder.service();
        DevCrossLineInfo line = new DevCrossLineInfo();
        line.name = "Gate";
        line.lineStartP.set(100, 200);
        line.lineEndP.set(4000, 5000);
        line.lineTranRule = 0;
        assertTrue(service.setCrossLines(CAMERA, "0", new ArrayList<>(Collections.singletonList(line)), 15000));

        List<DevCrossLineInfo> kept = service.getDevCrossLine(CAMERA, "0", 15000).crossLineInfoList;
        assertEquals(1, kept.size());
        assertEquals("Gate", kept.get(0).name);
        assertEquals(new PointF(100, 200), kept.get(0).lineStartP);
        assertEquals(new PointF(4000, 5000), kept.get(0).lineEndP);
        assertEquals(0, kept.get(0).lineTranRule);
        // another channel of the device has none
        assertTrue(service.getDevCrossLine(CAMERA, "1", 15000).crossLineInfoList.isEmpty());
    }

    @Test
    public void aTypedDevicePasswordIsKeptButNeverTheDeviceId() throws Exception {
        MediaChannel channel = livingRoom();
        MediaSettingsService service = ErrorHelperHolder.service();
        service.checkPassword(channel, "Secret99", true);
        assertEquals("Secret99", PasswordManager.getInstance().devicePassword("", CAMERA, 0, null));
        // a password equal to the device id is the device's default: it is not kept
        service.checkPassword(channel, CAMERA, true);
        assertEquals("Secret99", PasswordManager.getInstance().devicePassword("", CAMERA, 0, null));
    }

    /** Logs in and lets the main window load the devices, which caches the camera's channel. */
    /** Logs in and opens the main window, which caches the living room camera's channel. */
    public static MediaChannel livingRoom() throws Exception {
        HomeDeviceListTest.logIn();
        Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        MediaChannel channel = ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0");
        assertNotNull(channel);
        assertNotNull(ErrorHelperHolder.service());
        return channel;
    }

    /** The camera's lines as the cross line editor (crossLine) or the passenger flow editor reads them. */
    private static IOTDevCrossLineResponse read(MediaChannel channel, boolean crossLine) throws Exception {
        AtomicReference<IOTDevCrossLineResponse> answer = new AtomicReference<>();
        FailureInterceptor<IOTDevCrossLineResponse> callback = new FailureInterceptor<IOTDevCrossLineResponse>() {
            @Override
            public void onSuccess(HttpResponse<IOTDevCrossLineResponse> result) {
                answer.set(result.data());
            }
        };
        if (crossLine) {
            ErrorHelperHolder.service().getCrossLineResponse(channel, "0", callback);
        } else {
            ErrorHelperHolder.service().getCrossLineInfo(channel, "0", callback);
        }
        return await(answer);
    }

    private static <T> T await(AtomicReference<T> answer) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(answer.get());
        return answer.get();
    }
}
