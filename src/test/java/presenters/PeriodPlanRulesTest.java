package presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.view.TimeSliceView;
import app.device2.WorkModePresenterImpl;
import presenter.CruisePeriodSettingPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant.PeriodSettingMode;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.Period;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;

/**
 * The period plan editors' rules (work days and weekend here; every day and each day share them):
 * a period ends at least ten minutes after it starts, a list holds six periods at most, a list's
 * periods apply to each of its days, and the plan can be saved only once it differs.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodPlanRulesTest {

    /** The work-mode page: records the lists and the time picker it is asked to show. */
    static class Page extends SettingsFakeView implements TimeSliceView {
        List<TimeSlice> workday = new ArrayList<>();
        List<TimeSlice> weekend = new ArrayList<>();
        int[] picker;

        @Override public void showTimeSlices(List<TimeSlice> slices) { weekend = slices; }
        @Override public void saveTimeSlices(List<TimeSlice> slices) { workday = slices; }
        @Override public void setPeriod(int beginH, int beginM, int endH, int endM) { picker = new int[]{beginH, beginM, endH, endM}; }
    }

    private static WorkModePresenterImpl<Page> open(Page page, TimeSlice... slices) {
        WorkModePresenterImpl<Page> presenter = new WorkModePresenterImpl<>(page);
        Bundle arguments = new Bundle();
        arguments.putSerializable("TIME_SLICES_LIST", new ArrayList<>(Arrays.asList(slices)));
        presenter.restoreState(arguments);
        return presenter;
    }

    @Test
    public void periodsAreCheckedAndApplyToEachDayOfTheirList() {
        Page page = new Page();
        WorkModePresenterImpl<Page> presenter = open(page,
                new TimeSlice("Monday", "T080000", "T120000"), new TimeSlice("Tuesday", "T080000", "T120000"),
                new TimeSlice("Saturday", "T000000", "T235959"));
        assertEquals(1, page.workday.size());
        assertEquals(1, page.weekend.size());
        assertFalse(presenter.isEnabled());

        presenter.setOptionValue(true, 0);
        assertTrue(Arrays.equals(new int[]{8, 0, 12, 0}, page.picker));
        assertEquals("TIME_VALIDITY_END_LESS_THAN_START", presenter.formatTime(12, 0, 8, 0));
        assertEquals("TIME_VALIDITY_END_TOO_LITTLE", presenter.formatTime(9, 0, 9, 5));
        assertFalse(presenter.isEnabled());
        assertEquals("TIME_VALIDITY_OK", presenter.formatTime(9, 0, 17, 30));
        assertTrue(presenter.isEnabled());

        List<TimeSlice> plan = presenter.getTimeSlices();
        assertEquals(7, plan.size());
        assertEquals("Friday", plan.get(4).getPeriod());
        assertEquals("T090000", plan.get(4).getBeginTime());
        assertEquals("T173000", plan.get(4).getEndTime());
        assertEquals("Sunday", plan.get(6).getPeriod());
        assertEquals("T235959", plan.get(6).getEndTime());

        presenter.setOptionState(false, 0);
        assertEquals(0, page.weekend.size());
        assertEquals(5, presenter.getTimeSlices().size());
    }

    @Test
    public void aListHoldsSixPeriodsAtMost() {
        Page page = new Page();
        WorkModePresenterImpl<Page> presenter = open(page);
        for (int hour = 0; hour < 6; hour++) {
            assertEquals("", presenter.getOptionLabel(false));
            assertEquals("TIME_VALIDITY_OK", presenter.formatTime(hour, 0, hour, 30));
        }
        assertEquals(6, page.weekend.size());
        assertEquals("TIME_VALIDITY_MAX", presenter.getOptionLabel(false));
        assertEquals("", presenter.getOptionLabel(true));
    }

    /** The period editor opens in the mode the week fits: every day the same, work days and weekend, or each day its own. */
    @Test
    public void theEditorOpensInTheModeTheWeekFits() {
        CruisePeriodSettingPresenter<?> presenter = new CruisePeriodSettingPresenter<>(null);
        List<TimeSlice> everyDay = TimeSliceHelper.onDays(Arrays.asList(new TimeSlice("", "T080000", "T120000")), Period.values());
        assertEquals(PeriodSettingMode.common, presenter.getPeriodSettingMode(everyDay));
        assertEquals(PeriodSettingMode.common, presenter.getPeriodSettingMode(new ArrayList<TimeSlice>()));

        List<TimeSlice> week = new ArrayList<>(TimeSliceHelper.onDays(Arrays.asList(new TimeSlice("", "T080000", "T120000")),
                Period.Monday, Period.Tuesday, Period.Wednesday, Period.Thursday, Period.Friday));
        assertEquals(PeriodSettingMode.work, presenter.getPeriodSettingMode(week));
        week.add(new TimeSlice("Sunday", "T100000", "T110000"));
        assertEquals(PeriodSettingMode.custom, presenter.getPeriodSettingMode(week));
        week.add(new TimeSlice("Saturday", "T100000", "T110000"));
        assertEquals(PeriodSettingMode.work, presenter.getPeriodSettingMode(week));
        week.set(0, new TimeSlice("Monday", "T080000", "T130000"));
        assertEquals(PeriodSettingMode.custom, presenter.getPeriodSettingMode(week));
    }
}
