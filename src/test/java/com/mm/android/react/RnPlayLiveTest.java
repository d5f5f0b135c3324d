package com.mm.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * A page's script asks to play a camera live (ims://media/playLive). The camera's media config is
 * none-pass at this cloud, so the IoT media provider hands it to the old play module's provider
 * (found by its route), which opens the old play page with the module's "device$0$channel" key.
 */
@RunWith(RobolectricTestRunner.class)
public class RnPlayLiveTest {
    private static final String CAMERA = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        // the data's first media config is the camera's
        String data = new String(Files.readAllBytes(Paths.get(CloudServer.DEFAULT_DATA)), StandardCharsets.UTF_8)
                .replaceFirst("\"isNonePass\": false", "\"isNonePass\": true");
        File file = File.createTempFile("cloud-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        CloudServer.stop();
        System.setProperty(CloudServer.DATA_PROPERTY, file.getPath());
        try {
            CloudServer.start(0);
        } finally {
            System.clearProperty(CloudServer.DATA_PROPERTY);
        }
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        // the none-pass channel leaves with this cloud
        ChannelCache.INSTANCE.removeChannel("_" + CAMERA + "_0");
        CloudServer.stop();
    }

    @Test
    public void aNonePassCameraPlaysInTheOldPlayPage() throws Exception {
        PhoneSession phone = RnContainerPagesTest.openScenesPage();
        CloudServer.setCanary("demo@example.com", 0);
        for (int i = 0; i < 100 && !isNonePass(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertTrue(isNonePass());

        String channels = "[{\"deviceId\":\"" + CAMERA + "\",\"channelId\":\"0\",\"productId\":\"\"}]";
        String[] answer = new String[1];
        ActionHelper.execute(phone.top(), "ims://media/playLive?channels=" + Uri.encode(channels), new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String code, String msg) {
                answer[0] = "fail " + code;
            }
        });
        // the play page's live part is not in the build yet: the started page is read, not opened
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("ok", answer[0]);
        assertNotNull(next);
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAMERA + "$0$0", next.getStringExtra("CHANNEL_UUID"));
        assertTrue(next.getBooleanExtra("IS_VIDEO_ONLINE", false));
    }

    private static boolean isNonePass() {
        MediaChannel channel = ChannelCache.INSTANCE.getChannel("_" + CAMERA + "_0");
        return channel != null && channel.getMediaConfig() != null && channel.getMediaConfig().isNonePass();
    }
}
