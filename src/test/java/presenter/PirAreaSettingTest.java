package presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.view.SelectionSwitchView;

/**
 * The PIR area page's presenter on the cloud stand-in: no segments while none are kept; saved
 * segments and range close the page and load back; the page's taps wait while a request runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PirAreaSettingTest extends SettingsPageBase {
    private static final String CAMERA = "6J0ABC1234567";

    static class Page extends SettingsFakeView implements SelectionSwitchView {
        SparseBooleanArray states;
        int range = -1;
        boolean closed;
        boolean touch = true;
        SelectionPresenter<Page> presenter;

        @Override public void setSwitchStates(SparseBooleanArray states, int range) { this.states = states; this.range = range; }
        @Override public void showSwitches() { closed = true; }
        @Override public void setSwitchAll(boolean checked) { touch = checked; }
    }

    @Test
    public void savedSegmentsAndRangeLoadBack() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = open();
        assertEquals(0, page.states.size());

        SparseBooleanArray edited = new SparseBooleanArray();
        edited.put(0, true);
        edited.put(1, false);
        edited.put(2, true);
        page.presenter.setSelectionStates(60, edited);
        assertFalse(page.touch);
        await(() -> page.closed);
        assertTrue(page.touch);

        Page again = open();
        assertEquals(60, again.range);
        assertEquals(3, again.states.size());
        assertTrue(again.states.get(0));
        assertFalse(again.states.get(1));
        assertTrue(again.states.get(2));
    }

    private static Page open() throws Exception {
        Page page = new Page();
        page.presenter = new SelectionPresenter<>(page);
        page.presenter.handleIntent(new Intent().putExtra("device_id", CAMERA));
        page.presenter.clearSelection();
        await(() -> page.states != null);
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
