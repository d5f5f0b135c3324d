/*
 * Drives the IoT media provider end to end under Robolectric against a local cloud server. The
 * provider call is expected to start PreviewSettingActivity; the test then builds that activity
 * from the captured intent, finds its cross line editor fragment, waits for the camera's lines to
 * load, and taps through adding, naming and saving a line. The result is read back from the cloud
 * through the settings service, so the assertions check what the camera kept rather than what the
 * editor shows. The server is shared by the class: started once before the test and stopped after
 * it.
 */
package com.mm.android.iot_play_module.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mm.lc.mediasettingsmodule.PreviewSettingActivity;
import com.mm.lc.mediasettingsmodule.R;
import com.mm.lc.mediasettingsmodule.entity.DevCrossLine;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;
import com.mm.lc.mediasettingsmodule.p_crossLine.LCCrossLineEditorFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import app.provider.ProviderLocator;
import cloudserver.CloudServer;

/**
 * The IoT media provider that the app looks up by its route opens a camera's settings pages: its
 * cross line detection setting starts the preview settings page hosting the cross line editor,
 * and a line added and saved there is kept by the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LCIoTMediaProviderTest {
    private static final String CAMERA = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the class rather than per test, so a line saved here stays in the cloud
        // until stopCloud.
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        // The home device list load is cancelled before the server stops, so a load still running
        // cannot reach a stopped cloud or spill into a later test class.
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void crossLineSettingOpensTheEditorOnThePreviewSettingsPage() throws Exception {
        // Only the channel's product id is used; the device id and channel "0" are passed
        // separately.
        MediaChannel channel = com.mm.android.devicemodule.devicemanager.init.MediaSettingsServiceTest.livingRoom();

        // The provider starts an activity instead of returning one, so the intent is taken from
        // the shadow application's queue of started activities.
        ProviderLocator.getIoTMediaProvider().openCrossLineDetectSetting(CAMERA, "0", channel.getProductId());
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PreviewSettingActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs create, start and resume, and idling the looper runs posted work, so the
        // editor fragment is attached before the fragment manager is searched.
        PreviewSettingActivity page = Robolectric.buildActivity(PreviewSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LCCrossLineEditorFragment editor = (LCCrossLineEditorFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LCCrossLineEditorFragment).findFirst().orElse(null);
        // orElse(null) above turns a missing editor into this assertion failure instead of a
        // NoSuchElementException.
        assertNotNull(editor);
        // the editor adds lines once it has the camera's lines from the cloud
        long end = System.currentTimeMillis() + 15000;
        // devCrossLine is read by reflection and stays null until the cloud reply arrives. After
        // 15 s the loop ends without failing, and the final asserts catch the timeout.
        while (org.robolectric.util.ReflectionHelpers.getField(editor, "devCrossLine") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The title bar's right button is tapped three times, each at a different editor step.
        // Each tap acts on the state the previous steps left, so this order must be kept.
        page.findViewById(R.id.btnAddLine).performClick();
        page.findViewById(R.id.btnRightText).performClick();
        // idleFor advances the looper's fake clock, so delayed tasks run without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the preview line comes after 400 ms
        page.findViewById(R.id.checkCrossAToBLayout).performClick();
        ((EditText) page.findViewById(R.id.etLineName)).setText("Gate");
        page.findViewById(R.id.btnRightText).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        page.findViewById(R.id.btnRightText).performClick();
        end = System.currentTimeMillis() + 15000;
        // The save may still be in flight, so the lines are re-read every 50 ms until the list is
        // non-empty or 15 s pass.
        DevCrossLine kept = ErrorHelperHolder.service().getDevCrossLine(CAMERA, "0", 15000);
        while (kept.crossLineInfoList.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            kept = ErrorHelperHolder.service().getDevCrossLine(CAMERA, "0", 15000);
        }
        // Exactly one line is expected, so a duplicated save would also fail.
        assertEquals(1, kept.crossLineInfoList.size());
        assertEquals("Gate", kept.crossLineInfoList.get(0).name);
    }
}
