/*
 * Loads a doorbell's ring settings through the presenter into a fake page that keeps the last
 * ringtone text and volume text. It then sets a new volume and checks that a freshly opened page
 * shows the new step. open issues the two loads in order, waiting for the ringtone text before it
 * starts the volume load. await pumps the main looper until its condition holds or 15 seconds
 * pass.
 */
package presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.view.ActionView;

/**
 * The ring setting page's presenter on the cloud stand-in: the chosen ringtone and the ring's
 * volume step load, a new volume is kept and reads back, and the volume shows as the app's step
 * at or above it (a picked ringtone is kept in RingtonePageTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSettingTest extends SettingsPageBase {
    /**
     * Device id sent to every presenter in this file through the intent's device_id extra.
     */
    private static final String DOORBELL = "7K0DEF7654321";

    /** The ring setting page: records the texts of its ringtone row and volume row. */
    static class Page extends SettingsFakeView implements ActionView {
        String ringtone;
        String volume;

        @Override public void showActionText(String text) { ringtone = text; }
        @Override public void setActionText(String text) { volume = text; }
        /**
         * These write a non-null marker instead of leaving the field null, so the waits in open
         * still end and the text checks then fail.
         */
        @Override public void resetAction() { ringtone = "failed"; }
        @Override public void confirmAction() { volume = "failed"; }
        @Override public void performAction() { }
        @Override public void undoAction() { }
        @Override public void cancelAction() { }
        @Override public void retryAction() { }
    }

    @Test
    public void ringtoneAndVolumeLoadAndTheChoicesAreKept() throws Exception {
        HomeDeviceListTest.logIn();
        Page page = open();
        assertEquals("Ding dong", page.ringtone);
        // The expected volume comes from the app's string resources, so the comparison follows
        // whatever text the resources define.
        assertEquals(text(R.string.device_manager_sound_volume_60), page.volume);

        RingtonePresenter<Page> presenter = new RingtonePresenter<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL));
        // Cleared so the wait ends on the reply to this change, not on the text left by loading.
        page.volume = null;
        // 4 is the volume this test sets; after reopening, the page must show the 90 step text.
        presenter.playRingtone(4);
        await(() -> page.volume != null);

        // A new page and presenter load from scratch, so the 90 step text proves the change was
        // kept.
        Page again = open();
        assertEquals(text(R.string.device_manager_sound_volume_90), again.volume);
    }

    private static Page open() throws Exception {
        Page page = new Page();
        RingtonePresenter<Page> presenter = new RingtonePresenter<>(page);
        presenter.handleIntent(new Intent().putExtra("device_id", DOORBELL));
        // The ringtone load is awaited before the volume load starts, so each wait watches only
        // the field that its own call fills.
        presenter.refreshRingtones();
        await(() -> page.ringtone != null);
        presenter.clearRingtones();
        await(() -> page.volume != null);
        return page;
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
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
