package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.view.NumberListView;

/**
 * The doorbell's third-party chime setting against the cloud: the chime type and ring length load,
 * a saved electronic chime with a length in the device's range reads back and closes the page, and a
 * length outside the range is refused and keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartChimeRulesTest extends SettingsPageBase {
    private static final String DOORBELL = "7K0DEF7654321";

    /** The chime page: records what the presenter shows. */
    static class Page extends SettingsFakeView implements NumberListView {
        int type;
        String length;
        List<Integer> range;
        boolean lengthShown;
        boolean closed;
        int toasts;

        @Override public void setListEnabled(boolean enabled) { lengthShown = enabled; }
        @Override public void showNumbers(List<Integer> numbers) { range = numbers; }
        @Override public void setListTitle(String title) { length = title; }
        @Override public void clearList() { closed = true; }
        @Override public void selectNumber(int number) { type = number; }
        @Override public void showToast(int resId) { toasts++; }
        @Override public void showToast(String msg) { toasts++; }
    }

    @Test
    public void chimeLoadsSavesAndRefusesALengthOutOfRange() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = open();
        assertEquals(1, page.type);
        assertEquals("5", page.length);
        assertEquals(3, (int) page.range.get(0));
        assertFalse(page.lengthShown);

        ChimePresenterImpl<Page> presenter = new ChimePresenterImpl<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL).putExtra("channel_id", "0"));
        presenter.showError(2, "9");
        waitFor(() -> page.toasts > 0);
        assertFalse(page.closed);
        presenter.showError(2, "7");
        waitFor(() -> page.closed);

        Page again = open();
        assertEquals(2, again.type);
        assertEquals("7", again.length);
        assertTrue(again.lengthShown);
    }

    private static Page open() throws Exception {
        Page page = new Page();
        ChimePresenterImpl<Page> presenter = new ChimePresenterImpl<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL).putExtra("channel_id", "0"));
        presenter.hideError();
        waitFor(() -> page.range != null);
        return page;
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.met());
    }
}
