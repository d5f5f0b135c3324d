package presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.view.MotionSettingsView;

/**
 * The chime voice page's presenter on the cloud stand-in: the four switches load (off when the
 * cloud keeps none), a switched row is saved and reads back on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChimeVoiceSettingTest extends SettingsPageBase {
    private static final String DOORBELL = "7K0DEF7654321";

    /** The chime page: each row's switch (audio alert, motion voice, event alert, snooze) and busy rows. */
    static class Page extends SettingsFakeView implements MotionSettingsView {
        final Boolean[] on = new Boolean[4];
        int busy;
        ChimeVoicePresenter<Page> presenter;

        @Override public void setMotionVoice(boolean enabled) { on[0] = enabled; }
        @Override public void setMotionAllDay(boolean enabled) { on[1] = enabled; }
        @Override public void setMotionSound(boolean enabled) { on[2] = enabled; }
        @Override public void setMotionSnapshot(boolean enabled) { on[3] = enabled; }
        @Override public void setMotionPush(boolean loading) { busy += loading ? 1 : -1; }
        @Override public void setMotionRecord(boolean loading) { busy += loading ? 1 : -1; }
        @Override public void setMotionEmail(boolean loading) { busy += loading ? 1 : -1; }
        @Override public void setMotionEnabled(boolean loading) { busy += loading ? 1 : -1; }
    }

    @Test
    public void switchesLoadAndASwitchedRowIsKept() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = open();
        assertEquals(Boolean.FALSE, page.on[0]);
        assertEquals(Boolean.FALSE, page.on[3]);

        page.presenter.setInfoEnabled(true);
        page.presenter.setInfoHighlight(true);
        await(() -> page.busy == 0);

        Page again = open();
        assertEquals(Boolean.TRUE, again.on[0]);
        assertEquals(Boolean.FALSE, again.on[1]);
        assertEquals(Boolean.FALSE, again.on[2]);
        assertEquals(Boolean.TRUE, again.on[3]);
    }

    private static Page open() throws Exception {
        Page page = new Page();
        page.presenter = new ChimeVoicePresenter<>(page);
        page.presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL));
        page.presenter.clearInfo();
        page.presenter.refreshInfo();
        page.presenter.showInfoPanel();
        page.presenter.hideInfoPanel();
        await(() -> page.busy == 0 && page.on[0] != null && page.on[1] != null && page.on[2] != null && page.on[3] != null);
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
