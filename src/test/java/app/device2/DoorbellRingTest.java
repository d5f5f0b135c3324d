package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.unifiedapimodule.entity.device.RingsInfo;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.device.view.RingsListView;

/**
 * The doorbell ring page's presenter on the cloud stand-in: the rings load with the rung one
 * checked, a saved pick closes the page and is the checked ring the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellRingTest extends SettingsPageBase {
    private static final String DOORBELL = "7K0DEF7654321";

    static class Page extends SettingsFakeView implements RingsListView {
        List<RingsInfo> rings;
        boolean closed;
        RingPresenterImpl<Page> presenter;

        @Override public void clearRings() { closed = true; }
        @Override public void showRings(List<RingsInfo> rings) { this.rings = rings; }
    }

    @Test
    public void ringsLoadAndASavedPickIsTheRungRing() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = open();
        assertEquals(1, checked(page.rings));

        page.presenter.setTimerInterval(3);
        page.presenter.setTimerDelay(3);
        await(() -> page.closed);
        assertTrue(page.closed);

        assertEquals(3, checked(open().rings));
    }

    private static int checked(List<RingsInfo> rings) {
        for (RingsInfo ring : rings) {
            if (ring.isChecked()) {
                return ring.getIndex();
            }
        }
        return 0;
    }

    private static Page open() throws Exception {
        Page page = new Page();
        page.presenter = new RingPresenterImpl<>(page);
        page.presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL));
        page.presenter.startTimer();
        await(() -> page.rings != null);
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
