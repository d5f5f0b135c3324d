package live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.preview.LCMediaPreviewActivity;
import com.mm.lc.media.preview.R;
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.host.HostManager;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live page's own buttons over the playing camera: the sound button and full screen; back stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The sound button turns the playing camera's sound on, and a second tap off again. */
    @Test
    public void soundButtonTurnsTheCameraSoundOnAndOff() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        assertTrue(live.getPlayController().isPlaying());
        View sound = playSoundButton(phone.find("play_containor"));
        assertNotNull(sound);
        assertFalse(live.getPlayController().isSoundOn(0));
        sound.performClick();
        phone.settle();
        assertTrue(live.getPlayController().isSoundOn(0));
        assertTrue(sound.isSelected());
        sound.performClick();
        phone.settle();
        assertFalse(live.getPlayController().isSoundOn(0));
        assertFalse(sound.isSelected());
    }

    /** The full screen button turns the page to landscape. */
    @Test
    public void fullScreenButtonTurnsThePageToLandscape() throws Exception {
        PhoneSession phone = openLivePage();
        phone.act("tap iv_full");
        phone.settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, phone.top().getRequestedOrientation());
    }

    /** In picture-in-picture, the window's sound button turns the camera's sound on. */
    @Test
    public void pipWindowSoundButtonTurnsTheCameraSoundOn() throws Exception {
        PhoneSession phone = openLivePage();
        Activity page = phone.top();
        page.onPictureInPictureModeChanged(true, page.getResources().getConfiguration());
        phone.settle();
        assertFalse(livePage(phone).getPlayController().isSoundOn(0));
        page.sendBroadcast(new Intent("pip_control").setPackage(page.getPackageName()).putExtra("control_type", 3));
        phone.settle();
        assertTrue(livePage(phone).getPlayController().isSoundOn(0));
    }

    private static LCSTDLivePlayFragment livePage(PhoneSession phone) {
        return (LCSTDLivePlayFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.rootContent);
    }

    /** The play view's own sound button (the record strip inside the play area has one too). */
    private static View playSoundButton(View view) {
        if (view.getId() == R.id.record_play_container) {
            return null;
        }
        if (view.getId() == R.id.iv_sound) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = playSoundButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the launcher: log in, wait for the home tab's cameras, tap the "Living room" card. */
    static PhoneSession openLivePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = new PhoneSession();
        phone.start();
        phone.act("tap privacy_agree");
        phone.settle();
        HostManager.Companion.getInstance().changeEnvironment(phone.top(), "Custom", CloudServer.hostPort(), 0);
        // A login kept from an earlier test in this sandbox goes straight to the main window.
        if (phone.find("login_login") != null) {
            phone.act("type login_username demo@example.com");
            phone.act("type login_password Demo1234");
            ((CheckBox) phone.find("protocol_cb")).setChecked(true);
            phone.act("tap login_login");
            phone.act("wait 3000");
            phone.settle();
        }
        for (int i = 0; i < 100 && phone.find("Living room") == null; i++) {
            phone.act("wait 100");
        }
        phone.act("wait 1000");
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("device_list");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.lc.lib.R.id.device_name);
            if (shown != null && "Living room".contentEquals(shown.getText())) {
                card = list.getChildAt(i).findViewById(com.lc.lib.R.id.content);
            }
        }
        // The card's tap guard counts from the app's start.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        card.performClick();
        phone.settle();
        phone.act("wait 1000");
        phone.settle();
        // The page's loading dialog closes when its answer lands (late on a busy machine): a back before that closes the dialog.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertEquals(LCMediaPreviewActivity.class, phone.top().getClass());
        return phone;
    }
}
