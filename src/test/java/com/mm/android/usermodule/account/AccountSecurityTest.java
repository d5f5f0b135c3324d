/*
 * Every test reaches the account security page in one of two ways. Some build activities straight
 * from intents read off Robolectric shadows, through openFromSettings. Others drive a whole app
 * session through PhoneSession's text commands, through openSafety. Asynchronous answers are
 * awaited by loops that idle the main looper and sleep 20 ms until a condition holds or 10 s pass.
 * Tests share one server per class and the session singletons, so the test that changes the
 * password restarts the server.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lc.lib.entity.UniAccountUniversalInfo;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.mine.settings.SettingsActivity;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.widget.UserModuleCommonItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.host.UserSession;
import app.util.FlagUtil;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account security page, opened from the settings page's account safety row after the demo
 * account logs in: its cloud decode switch shows the cloud's setting, and turning it on again after
 * the cloud has it off is sent and shown; its logout-device row takes a device's serial, has a code
 * sent to the account and opens the verification that unbinds that device.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the whole class, so each test sees the server data that earlier tests
        // changed.
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        // Runs once after the last test in the class.
        CloudServer.stop();
    }

    /** The main window's list load after each log-in may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /**
     * Takes the item's second child as its loading indicator. The do-while idles the main looper
     * at least once, so pending work runs even if the indicator is already hidden. It then polls
     * every 20 ms until the indicator is no longer VISIBLE or 10 s pass. The assertion needs GONE,
     * so an indicator left INVISIBLE would fail here.
     */
    private static void waitLoaded(UserModuleCommonItem item) throws Exception {
        View loading = ((ViewGroup) item).getChildAt(1);
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * Logs in through the home list test's helper, builds the settings page and taps its account
     * safety row. It returns the started intent without building the security page, so callers can
     * build the page and later rebuild it from the same intent to read fresh state.
     */
    private static Intent openFromSettings() throws Exception {
        HomeDeviceListTest.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(com.mm.android.mine.R.id.account_safety).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theSafetyRowOpensThePageWithTheCloudsDecodeSwitch() throws Exception {
        Intent next = openFromSettings();
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        UserModuleCommonItem decode = page.findViewById(R.id.bci_cloud_decode);
        // The switch shows the cloud's setting only once its loading ends, so it is read after
        // waitLoaded; the first reading expects on.
        waitLoaded(decode);
        assertTrue(decode.isSwitchSelected());

        // A one-element array lets the anonymous handler hand its answer back. Message.obtain
        // copies the message because the looper recycles the original once handleMessage returns.
        Message[] answer = new Message[1];
        // Turns decode off through the session directly, not through the page, so the server holds
        // it off when the page is opened next.
        UserSession.getInstance().updateCloudDecode(false, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Polls until the handler has run or 10 s pass.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the wait timed out, answer[0] is still null and this line throws NullPointerException
        // instead of failing the assert; otherwise its what must be 1.
        assertEquals(1, answer[0].what);
        // A new page built from the same intent loads the setting again and must now show it off.
        page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        decode = page.findViewById(R.id.bci_cloud_decode);
        waitLoaded(decode);
        assertFalse(decode.isSwitchSelected());
        ((ViewGroup) decode).getChildAt(2).performClick();
        waitLoaded(decode);
        assertTrue(decode.isSwitchSelected());
    }


    /** Draws a pattern over the lock's 3x3 cells, one cell index (row * 3 + column) after another. */
    private static void draw(GestureLockActivity page, int... cells) throws Exception {
        // Each cell is hit at its centre: column = index % 3, row = index / 3, each plus half a
        // cell. For example, cell 5 is column 2 and row 1, so x = 2.5 * cw and y = 1.5 * ch. The
        // view needs a real size, which is why callers build the lock page with visible().
        View lock = page.findViewById(R.id.gestureLockView);
        float cw = lock.getWidth() / 3f;
        float ch = lock.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // The first point is DOWN, the last UP and those between MOVE; a one-cell pattern gets
            // only DOWN, because i == 0 is tested first.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == cells.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            lock.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    (cells[i] % 3 + 0.5f) * cw, (cells[i] / 3 + 0.5f) * ch, 0));
        }
        // Lets work posted by the finished pattern run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The gesture switch: on, it opens the lock page, where a pattern drawn twice is kept; off, the
     * page asks for it, a wrong one keeps it and the right one clears it.
     */
    @Test
    public void theGestureSwitchSetsAndChecksAPattern() throws Exception {
        Intent next = openFromSettings();
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        ViewGroup gesture = page.findViewById(R.id.bci_gesture_pwd_login);
        // Turning the switch on opens the lock page instead of changing the setting at once.
        gesture.getChildAt(2).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), opened.getComponent().getClassName());
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, opened).setup().visible().get();
        // The same four cells, top row then right middle, are drawn twice; after the second,
        // SecurityHelper.isLoggedIn() must be true.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(app.common2.SecurityHelper.isLoggedIn());

        // Rebuilt from the same intent, the page must now show the gesture switch on.
        page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        gesture = page.findViewById(R.id.bci_gesture_pwd_login);
        assertTrue(((UserModuleCommonItem) gesture).isSwitchSelected());
        gesture.getChildAt(2).performClick();
        lock = Robolectric.buildActivity(GestureLockActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        // A different pattern, left column then bottom middle, leaves isLoggedIn() true; only the
        // pattern set earlier turns it false.
        draw(lock, 0, 3, 6, 7);
        assertTrue(app.common2.SecurityHelper.isLoggedIn());
        draw(lock, 0, 1, 2, 5);
        assertFalse(app.common2.SecurityHelper.isLoggedIn());
    }

    /**
     * With a pattern set, the next start of the logged-in app opens the lock page to check it (type 1)
     * before the main window: a wrong pattern stays there, the right one goes on to the main window.
     */
    @Test
    public void aSetPatternIsCheckedWhenTheAppStarts() throws Exception {
        // The phone session is started first, and then the pattern is set on activities built
        // directly.
        driver.PhoneSession.startAndAgree();
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, openFromSettings()).setup().get();
        ((ViewGroup) page.findViewById(R.id.bci_gesture_pwd_login)).getChildAt(2).performClick();
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(app.common2.SecurityHelper.isLoggedIn());
        // Drains the application's queue of started activities until it is empty.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main window that the log-in step started
        }

        // A second PhoneSession plays a new start of the app; on failure, again.opened is printed
        // as the message, listing what opened.
        driver.PhoneSession again = new driver.PhoneSession();
        again.start();
        again.act("wait 2000");
        again.settle();
        assertEquals(again.opened.toString(), GestureLockActivity.class, again.top().getClass());
        // The wrong pattern keeps the lock page on top; the right one, after another wait, must
        // leave the main window on top.
        draw((GestureLockActivity) again.top(), 0, 3, 6, 7);
        again.settle();
        assertEquals(GestureLockActivity.class, again.top().getClass());
        draw((GestureLockActivity) again.top(), 0, 1, 2, 5);
        again.act("wait 1000");
        again.settle();
        assertEquals(com.mm.android.ims.MainActivity.class, again.top().getClass());
    }

    /** The password row opens the change page: a too-short new password keeps done off; a mismatched one is refused. */
    @Test
    public void thePasswordRowRefusesAShortOrMismatchedPassword() throws Exception {
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, openFromSettings()).setup().get();
        page.findViewById(R.id.bci_password_setting).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.user_module_modify_passwd_old_et)).setText("Demo1234");
        ((EditText) change.findViewById(R.id.user_module_modify_passwd_new_et)).setText("Ab1");
        ((EditText) change.findViewById(R.id.user_module_confrim_passwd_new_et)).setText("Ab1");
        // A three-character new password keeps done disabled; the test does not tell which rule
        // blocks it.
        assertFalse(change.findViewById(R.id.user_module_modify_passwd_done_btn).isEnabled());
        ((EditText) change.findViewById(R.id.user_module_modify_passwd_new_et)).setText("Newpass123");
        ((EditText) change.findViewById(R.id.user_module_confrim_passwd_new_et)).setText("Newpass124");
        // A longer new password whose confirmation differs only in its last character enables
        // done, so the mismatch is caught only on the click, as a toast.
        assertTrue(change.findViewById(R.id.user_module_modify_passwd_done_btn).isEnabled());
        change.findViewById(R.id.user_module_modify_passwd_done_btn).performClick();
        // Idling lets the toast be shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(change.getString(R.string.mobile_common_pwd_not_match), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** With a pattern set, modifying it offers the account password instead: a too-short one is not sent, the account's own lets the change go on. */
    @Test
    public void theForgottenPatternAsksForTheAccountPassword() throws Exception {
        Intent next = openFromSettings();
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        ((ViewGroup) page.findViewById(R.id.bci_gesture_pwd_login)).getChildAt(2).performClick();
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        // Rebuilt after the pattern is set, so the modify row now has a pattern to change.
        page = Robolectric.buildActivity(AccountSecurityActivity.class, next).setup().get();
        page.findViewById(R.id.bci_gesture_pwd_modify).performClick();
        Intent modify = shadowOf(page).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), modify.getComponent().getClassName());
        lock = Robolectric.buildActivity(GestureLockActivity.class, modify).setup().visible().get();
        lock.findViewById(R.id.tvForgetPwd).performClick();
        Intent verify = shadowOf(lock).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), verify.getComponent().getClassName());
        VerifyPasswordActivity check = Robolectric.buildActivity(VerifyPasswordActivity.class, verify).setup().get();
        View error = check.findViewById(R.id.tvErrorTip);
        ((EditText) check.findViewById(R.id.etPassword)).setText("Demo123");
        check.findViewById(R.id.ivNext).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(check.isFinishing());
        ((EditText) check.findViewById(R.id.etPassword)).setText("Demo1234");
        check.findViewById(R.id.ivNext).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!check.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** From the launcher, the demo account logs in and goes Me -> settings -> account safety. */
    private static driver.PhoneSession openSafety() throws Exception {
        // Logs in the demo account through PhoneSession, then for each key waits for its view,
        // taps it and settles. The order matters, because each tap opens the screen that holds the
        // next key.
        driver.PhoneSession phone = driver.PhoneSession.logInDemo();
        for (String key : new String[]{"mine_tab", "me_setting", "account_safety"}) {
            phone.waitFor(key);
            phone.act("tap " + key);
            phone.settle();
        }
        return phone;
    }

    /** The login history row opens the history page, whose list shows the cloud's record of the log-in. */
    @Test
    public void theHistoryRowListsTheAccountsLogins() throws Exception {
        driver.PhoneSession phone = openSafety();
        phone.act("tap bci_history_login_info");
        // waitFor returns the view once it appears; its text is compared to the address the local
        // server is expected to have recorded.
        assertEquals("127.0.0.1", ((android.widget.TextView) phone.waitFor("tv_login_ip")).getText().toString());
    }

    /** The password row's page: a wrong old password is refused; the right one changes it, the app logs out and the new one logs in. */
    @Test
    public void thePasswordRowChangesThePassword() throws Exception {
        driver.PhoneSession phone = openSafety();
        // The finally block restarts the server even when an assertion fails, because the password
        // is changed on it midway, so later tests again find the original password.
        try {
            phone.act("tap bci_password_setting");
            phone.settle();
            phone.act("type user_module_modify_passwd_old_et Demo4321");
            phone.act("type user_module_modify_passwd_new_et Lighthouse77");
            phone.act("type user_module_confrim_passwd_new_et Lighthouse77");
            phone.act("tap user_module_modify_passwd_done_btn");
            // The refusal text is read from the current top activity's resources before waiting
            // for the toast.
            String refused = phone.top().getString(R.string.mobile_common_bec_account_password_error);
            // waitUntil polls until the latest toast matches; the assertion repeats the check, so
            // a timeout fails here.
            phone.waitUntil(() -> refused.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals(refused, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Only the old password field is retyped; the new password and its confirmation keep
            // their earlier text.
            phone.act("type user_module_modify_passwd_old_et Demo1234");
            phone.act("tap user_module_modify_passwd_done_btn");
            // After the change the app is back on the login page, and reaching the Me tab with the
            // new password shows the change took effect.
            phone.waitFor("login_login");
            phone.logIn("demo@example.com", "Lighthouse77");
            phone.waitFor("mine_tab");
        } finally {
            CloudServer.stop();
            CloudServer.start(0);
        }
    }

    @Test
    public void theLogoutDeviceRowSendsACodeAndOpensTheUnbindVerification() throws Exception {
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class, openFromSettings()).setup().get();
        page.findViewById(R.id.bci_logout_device).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CancelDevicesActivity.class.getName(), next.getComponent().getClassName());

        CancelDevicesActivity cancel = Robolectric.buildActivity(CancelDevicesActivity.class, next).setup().get();
        ((EditText) cancel.findViewById(R.id.et_cancel_device_sn)).setText("ab12cd");
        cancel.findViewById(R.id.btn_cancel_device_next).performClick();
        Intent verify = null;
        long end = System.currentTimeMillis() + 10000;
        while (verify == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Each round drains every started intent and keeps only the one for
            // UserChangeActivity; any other started activity is skipped.
            for (Intent started = shadowOf(cancel).getNextStartedActivity(); started != null; started = shadowOf(cancel).getNextStartedActivity()) {
                if (UserChangeActivity.class.getName().equals(started.getComponent().getClassName())) {
                    verify = started;
                }
            }
        }
        assertNotNull(verify);
        // The verification type is derived by FlagUtil from the int extra, which falls back to 0
        // if it is missing, and must come out as 9.
        assertEquals(9, FlagUtil.getVerificationType(verify.getIntExtra("USER_VERIFICATION_TYPE", 0)));
        UniAccountUniversalInfo info = (UniAccountUniversalInfo) verify.getSerializableExtra("USER_VERIFICATION_PARAMETER");
        assertEquals("AB12CD", info.getCancelDeviceSn());
        // The server must have recorded a code for the account.
        assertNotNull(CloudServer.sentCode("demo@example.com"));
    }
}
