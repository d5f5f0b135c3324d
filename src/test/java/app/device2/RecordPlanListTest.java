/*
 * Logs in and stores a plan for channel 0 of one device through DeviceManagerModel. It then opens
 * TimeSlicePresenter on a recording Page and follows it through an editor result, a cancelled
 * editor and a second opening. The saving and loading finish on a later turn, so waitFor pumps the
 * main looper until the Page shows the expected week. The presenter is unInit before the list is
 * opened again, and both openings must use the same device and channel for the reopened list to
 * see the saved week.
 */
package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.device.DeviceManagerModel;
import app.device.view.DeviceSettingsView;

/**
 * The SD-card recording plan's period list (TimeSlicePresenter): the plan the cloud keeps for the
 * channel shows day by day, the week a day's editor hands back is saved to the channel and shows
 * once kept, the list opened again shows it, and a cancelled editor leaves the week as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlanListTest extends SettingsPageBase {
    /**
     * The serial used for the save and for both openings of the list.
     */
    private static final String DEVICE = "6J0ABC1234567";

    /** The period list page: records the week it is shown and whether it may be edited. */
    static class Page extends SettingsFakeView implements DeviceSettingsView {
        /**
         * Replaced on each showPeriodMap call. It stays null until the first one, and open waits
         * for that.
         */
        Map<Period, List<TimeSlice>> week;
        boolean editable;

        @Override public void showPeriodMap(Map<Period, List<TimeSlice>> periodMap) { week = periodMap; }
        /**
         * The test takes a call to clearTimeTable as the page becoming editable.
         */
        @Override public void clearTimeTable() { editable = true; }
        @Override public void showTimeTable() { }
    }

    @Test
    public void keptPlanShowsByDayAndTheEditorsWeekReplacesIt() throws Exception {
        HomeDeviceListTest.logIn();
        // Monday appears twice, with Saturday between. The per-day list keeps the given order, so
        // the 20:00 slice ends up at index 1.
        List<TimeSlice> kept = Arrays.asList(new TimeSlice("Monday", "T080000", "T180000"),
                new TimeSlice("Saturday", "T100000", "T120000"), new TimeSlice("Monday", "T200000", "T235959"));
        // A message with what == 1 is what the save answers on success here.
        assertEquals(1, await(handler -> new DeviceManagerModel().setSliceConfig(DEVICE, "0", kept, handler)).what);

        Page page = new Page();
        TimeSlicePresenter<Page> presenter = open(page);
        assertTrue(page.editable);
        assertEquals(2, page.week.get(Period.Monday).size());
        assertEquals("T200000", page.week.get(Period.Monday).get(1).getBeginTime());
        assertEquals(1, page.week.get(Period.Saturday).size());
        // Sunday maps to an empty list, not a missing key, so get never returns null for a day
        // without slices.
        assertEquals(0, page.week.get(Period.Sunday).size());

        ArrayList<TimeSlice> edited = new ArrayList<>(Arrays.asList(new TimeSlice("Tuesday", "T090000", "T100000")));
        // Request code 204 with RESULT_OK and the TIME_SLICES_LIST extra is the editor's result
        // that the presenter acts on.
        presenter.onActivityResult(204, Activity.RESULT_OK, new Intent().putExtra("TIME_SLICES_LIST", edited));
        // Right after the result the old week still shows; the new week appears only once the save
        // returns, hence the wait.
        assertEquals(2, page.week.get(Period.Monday).size());
        waitFor(() -> page.week.get(Period.Tuesday).size() == 1);
        // The edited week replaces the whole plan rather than merging with it: Monday empties, and
        // one slice is left in total.
        assertEquals(0, page.week.get(Period.Monday).size());
        assertEquals(1, presenter.getTimeSlices().size());

        // A cancelled result is ignored, even though it carries an empty list.
        presenter.onActivityResult(204, Activity.RESULT_CANCELED, new Intent().putExtra("TIME_SLICES_LIST", new ArrayList<TimeSlice>()));
        assertEquals(1, presenter.getTimeSlices().size());
        presenter.unInit();

        Page reopened = new Page();
        open(reopened).unInit();
        // A fresh presenter loads the plan from the cloud, so this shows the saved week and not
        // state held in memory.
        assertEquals(0, reopened.week.get(Period.Monday).size());
        assertEquals("T090000", reopened.week.get(Period.Tuesday).get(0).getBeginTime());
    }

    /** The list opened for the channel, once it has loaded the kept plan. */
    private static TimeSlicePresenter<Page> open(Page page) throws Exception {
        TimeSlicePresenter<Page> presenter = new TimeSlicePresenter<>(page);
        // The intent carries the same ids that the save used.
        presenter.handleIntent(new Intent().putExtra("device_id", DEVICE).putExtra("channel_id", "0"));
        presenter.clearResults();
        // The page has loaded once showPeriodMap has set week.
        waitFor(() -> page.week != null);
        return presenter;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Fifteen-second deadline; the loop ends as soon as done holds.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Running the main looper delivers the posted results, and the short sleep gives
            // background work time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserting once more turns a timeout into a test failure instead of a silent return.
        assertTrue(done.getAsBoolean());
    }
}
