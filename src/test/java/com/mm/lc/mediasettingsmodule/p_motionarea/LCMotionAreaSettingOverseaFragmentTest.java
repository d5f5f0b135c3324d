package com.mm.lc.mediasettingsmodule.p_motionarea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lc.stl.http.HttpResponse;
import com.mm.lc.mediasettingsmodule.PreviewSettingActivity;
import com.mm.lc.mediasettingsmodule.R;
import com.mm.lc.mediasettingsmodule.api.IOTMotionDetect;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.http.FailureInterceptor;
import app.media.MediaChannel;
import app.provider.ProviderLocator;
import app.talranor.MotionDetectPresenter;
import cloudserver.CloudServer;

/**
 * The camera's motion area setting opens the overseas motion area page on the preview settings
 * page: the grid the camera keeps is shown over the playing picture, and a grid the person turns
 * over and saves is kept by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LCMotionAreaSettingOverseaFragmentTest {
    private static final String CAMERA = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void aReversedGridIsSavedToTheCamera() throws Exception {
        MediaChannel channel = com.mm.android.devicemodule.devicemanager.init.MediaSettingsServiceTest.livingRoom();

        ProviderLocator.getIoTMediaProvider().openRemindRegionSetting(CAMERA, "0", channel.getProductId());
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PreviewSettingActivity.class.getName(), intent.getComponent().getClassName());

        PreviewSettingActivity page = Robolectric.buildActivity(PreviewSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LCMotionAreaSettingOverseaFragment));

        // The grid comes from the camera once the picture plays; then its tools show.
        View reverse = page.findViewById(R.id.motion_area_setting_reverse_btn);
        long end = System.currentTimeMillis() + 15000;
        while (reverse.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, reverse.getVisibility());

        reverse.performClick();
        page.findViewById(R.id.motion_area_setting_save_btn).performClick();

        String all = "4194303";
        end = System.currentTimeMillis() + 15000;
        String kept = read(channel);
        while (!kept.startsWith(all) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            kept = read(channel);
        }
        String[] rows = kept.split(",");
        assertEquals(18, rows.length);
        for (String row : rows) {
            assertEquals(all, row);
        }
        // The page closes a second after the answer that the camera took the grid comes back.
        end = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
    }

    /** A camera's grid text with more rows than the grid it reports is read up to the grid's last row. */
    @Test
    public void rowsPastTheGridAreLeftOut() {
        byte[][] grid = new MotionDetectPresenter().decodeRegion(2, 4, "5,3,1");
        assertEquals(2, grid.length);
        assertArrayEquals(new byte[]{0, 1, 0, 1}, grid[0]);
        assertArrayEquals(new byte[]{0, 0, 1, 1}, grid[1]);
    }

    /** The grid the camera keeps, as decimal rows. */
    private static String read(MediaChannel channel) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        ErrorHelperHolder.service().getMotionDetectConfig(channel, new FailureInterceptor<IOTMotionDetect>() {
            @Override
            public void onSuccess(HttpResponse<IOTMotionDetect> result) {
                answer.set(result.data().MotionDetectRegion);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return String.valueOf(answer.get());
    }
}
