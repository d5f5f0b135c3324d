/*
 * Drives an accessory's guard plan presenter against a fake page that records what the presenter
 * tells it, then checks two things: the plan loads switched off, and a switch turned on is read
 * back by a second presenter. open builds the presenter, hands it the device and accessory ids
 * through an intent, and waits until the page's enabled flag is set. await pumps the main looper
 * so that results posted there reach the page.
 */
package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.device.view.TimeTableExtView;

/**
 * An accessory's guard plan list on the cloud stand-in: an accessory with no plan kept reads as
 * "NoPlan", switched off; the switch turned on is kept and reads back on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApGuardPlanTest extends SettingsPageBase {

    static class Page extends SettingsFakeView implements TimeTableExtView {
        /**
         * Boxed so that null can mean the presenter has not reported yet; every wait in this file
         * watches for it to become non-null.
         */
        Boolean enabled;
        Map<Period, List<TimeSlice>> week;

        @Override public void setTimeTableEnabled(boolean enabled) { this.enabled = enabled; }
        @Override public void showPeriodMap(Map<Period, List<TimeSlice>> periodMap) { week = periodMap; }
        @Override public void clearTimeTable() { }
        @Override public void showTimeTable() { }
    }

    @Test
    public void aPlanlessAccessoryIsOffAndItsSwitchIsKept() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = new Page();
        RecordMapper<Page> presenter = open(page);
        assertTrue(presenter.isGuardNamed("NoPlan"));
        assertFalse(page.enabled);

        // Cleared so the wait below ends only on the answer to this change, not on the value left
        // over from loading.
        page.enabled = null;
        presenter.setGuardEnabled(true);
        await(() -> page.enabled != null);
        assertTrue(page.enabled);

        Page again = new Page();
        // A fresh presenter and page read the switch again, so true here shows the on state was
        // kept, not just displayed.
        assertTrue(open(again).isGuardActive());
        assertEquals(Boolean.TRUE, again.enabled);
    }

    private static RecordMapper<Page> open(Page page) throws Exception {
        RecordMapper<Page> presenter = new RecordMapper<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", RECORDER).putExtra("ap_id", "1"));
        presenter.clearResults();
        await(() -> page.enabled != null);
        return presenter;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // A timeout does not throw here; the caller's assertions then fail on the missing state.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted to it, which is where the page
            // setters get called. The sleep gives other threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
