package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.device.view.TimeZonePickerView;

/**
 * The time zone page's presenter on the cloud stand-in: a device with none kept reads as no area
 * chosen; an area with its summer time by date is kept and reads back; an area that is no number is
 * refused and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneSettingTest extends SettingsPageBase {
    private static final String DEVICE = "6J0ABC1234567";

    static class Page extends SettingsFakeView implements TimeZonePickerView {
        SummerTimeInfo loaded;
        boolean closed;
        Integer toast;

        @Override public void onSummerTimeInfoLoaded(SummerTimeInfo info) { loaded = info; }
        @Override public void onZoneListLoaded(ArrayList<String> cities, ArrayList<ArrayList<String>> cityList, List<TimeZoneCountry.GroupArea> groupAreas) { }
        @Override public void onCheckResult(int checkResult) { }
        @Override public void close() { closed = true; }
        @Override public void onDataCleared() { }
        @Override public void hideLoading() { }
        @Override public void showToast(int resId) { toast = resId; }
    }

    @Test
    public void anAreaWithItsSummerTimeIsKeptAndABadAreaRefused() throws Exception {
        HomeDeviceListTest.logIn();
        assertNull(load().getAreaIndex());

        Page page = new Page();
        SummerTimePresenterImpl<Page> presenter = presenter(page);
        SummerTimeInfo info = new SummerTimeInfo();
        info.setAreaIndex("5");
        info.setTimeZoneIndex(3);
        info.setBeginSumTime("03-01 00:00:00");
        info.setEndSumTime("11-01 00:00:00");
        presenter.saveDaySummerTime(info);
        await(() -> page.closed || page.toast != null);
        assertTrue(page.closed);

        SummerTimeInfo kept = load();
        assertEquals("5", kept.getAreaIndex());
        assertEquals(3, kept.getTimeZoneIndex());
        assertEquals("day", kept.getMode());
        assertEquals("11-01 00:00:00", kept.getEndSumTime());

        Page refused = new Page();
        info.setAreaIndex("");
        presenter(refused).saveDaySummerTime(info);
        await(() -> refused.closed || refused.toast != null);
        assertEquals(Integer.valueOf(R.string.device_manager_save_failed), refused.toast);
        assertEquals("5", load().getAreaIndex());
    }

    private static SummerTimePresenterImpl<Page> presenter(Page page) {
        SummerTimePresenterImpl<Page> presenter = new SummerTimePresenterImpl<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", DEVICE));
        return presenter;
    }

    private static SummerTimeInfo load() throws Exception {
        Page page = new Page();
        presenter(page).loadSummerTimeInfo();
        await(() -> page.loaded != null || page.toast != null);
        return page.loaded;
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
