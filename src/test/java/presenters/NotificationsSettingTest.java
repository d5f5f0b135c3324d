/*
 * Opens notification presenters for a camera and a doorbell over a fake page that stores each
 * setter call into indexed slots. It checks the loaded values, changes two camera switches and
 * reads them back through a fresh presenter. open waits until the load counter reaches zero and
 * the slots the test reads are filled. await pumps the main looper with a 15 second cap, and the
 * sleep gives other threads time between passes.
 */
package presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.view.NotifyView;

/**
 * The notification page's presenter on the cloud stand-in: the switches load (the doorbell call
 * push only for a device that has it), a changed switch is kept and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingTest extends SettingsPageBase {
    private static final String CAMERA = "6J0ABC1234567";
    private static final String DOORBELL = "7K0DEF7654321";

    /** The notification page: each row's shown, switched and loading state. */
    static class Page extends SettingsFakeView implements NotifyView {
        /**
         * Null marks a setter that was never called. on[0..3] come from the email, SMS, audio and
         * repeat setters, and shown[0..3] from the vibrate, popup, light and sound setters.
         */
        final Boolean[] shown = new Boolean[4];
        final Boolean[] on = new Boolean[4];
        /**
         * setNotifyChannel adds one when busy is true and subtracts one otherwise, so open can
         * only finish after three more not-busy calls than busy ones. For example, three not-busy
         * calls take it from 3 to 2 to 1 to 0.
         */
        int loading = 3;
        NotificationsPresenter<Page> presenter;

        @Override public void setNotifyEmail(boolean enabled) { on[0] = enabled; }
        @Override public void setNotifySms(boolean enabled) { on[1] = enabled; }
        @Override public void setNotifyAudio(boolean enabled) { on[2] = enabled; }
        @Override public void setNotifyRepeat(boolean enabled) { on[3] = enabled; }
        @Override public void setNotifyVibrate(boolean enabled) { shown[0] = enabled; }
        @Override public void setNotifyPopup(boolean enabled) { shown[1] = enabled; }
        @Override public void setNotifyLight(boolean enabled) { shown[2] = enabled; }
        @Override public void setNotifySound(boolean enabled) { shown[3] = enabled; }
        @Override public void setNotifyChannel(int channel, boolean busy) { loading += busy ? 1 : -1; }
        @Override public void setNotifyPush(boolean enabled) { }
        @Override public void setNotifyEnabled(boolean enabled) { }
        @Override public void setNotifyCapture(boolean enabled) { }
        @Override public void setNotifyAllDay(boolean enabled) { }
        /**
         * A level outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
         */
        @Override public void setNotifyLevel(int level) { shown[level] = false; }
        @Override public void resetNotify() { }
        @Override public void showLargeImg(int code) { }
    }

    @Test
    public void switchesLoadAndAChangedSwitchIsKept() throws Exception {
        HomeDeviceListTest.logIn();
        Page camera = open(CAMERA);
        assertEquals(Boolean.TRUE, camera.on[0]);
        assertEquals(Boolean.FALSE, camera.shown[1]);
        assertEquals(Boolean.TRUE, camera.on[2]);
        assertEquals(Boolean.FALSE, camera.on[3]);

        // These two calls are expected to appear in on[2] and on[3], which is why the wait checks
        // both slots together.
        camera.presenter.setStorageEnabled(false);
        camera.presenter.setStorageOverwrite(true);
        await(() -> Boolean.FALSE.equals(camera.on[2]) && Boolean.TRUE.equals(camera.on[3]));

        // A new presenter reloads the values, so the camera's changed switches must read back
        // here.
        Page again = open(CAMERA);
        assertEquals(Boolean.FALSE, again.on[2]);
        assertEquals(Boolean.TRUE, again.on[3]);

        Page doorbell = open(DOORBELL);
        // The camera's loaded value in this same slot was false, so true here separates the
        // doorbell's extra push row.
        assertTrue(doorbell.shown[1]);
        assertTrue(doorbell.on[1]);
        assertFalse(doorbell.on[3]);
    }

    private static Page open(String deviceId) throws Exception {
        Page page = new Page();
        page.presenter = new NotificationsPresenter<>(page);
        page.presenter.handleIntent(new Intent().putExtra("device_id", deviceId));
        // Requiring loading == 0 as well as the filled slots keeps the test from reading values
        // while a load is still under way.
        await(() -> page.loading == 0 && page.on[0] != null && page.on[2] != null && page.on[3] != null);
        return page;
    }

    interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
