package com.mm.android.usermodule.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.usermodule.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.tabs.TabLayout;

import app.config2.ServerSettings;
import app.host.HostManager;
import app.host.UserSession;
import client.ClientParams;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in against the cloud stand-in: the login page as the app opens it (its route), the demo
 * account typed in, log in tapped; the session then holds the account and the page opens the main window,
 * which stays open with its tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * Register and forgotten password, from the login page's two links: each opens the verification
     * page, whose first step sends a code to the typed account (with the password, or the new one),
     * the code step then registers the account or sets the new password, which then logs in.
     */
    @Test
    public void registerAndForgetLinksSendACodeAndShowTheCodeStep() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        UserSession.getInstance().startLogin(host, new Bundle());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String[][] cases = {{"login_register", "new@example.com"}, {"login_forget", "demo@example.com"}};
        for (String[] c : cases) {
            login.findViewById(login.getResources().getIdentifier(c[0], "id", login.getPackageName())).performClick();
            Intent opened = shadowOf(login).getNextStartedActivity();
            assertEquals(com.mm.android.usermodule.register.UserVerificationActivity.class.getName(), opened.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(com.mm.android.usermodule.register.UserVerificationActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (c[0].equals("login_register")) { // registration's country step first
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
                page.findViewById(R.id.regiser_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((EditText) page.findViewById(R.id.et_account)).setText(c[1]);
            ((EditText) page.findViewById(R.id.et_new_password)).setText("Newpass123");
            ((EditText) page.findViewById(R.id.et_confirm_password)).setText("Newpass123");
            page.findViewById(R.id.submit_button).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (page.findViewById(R.id.verification_code_input) == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull(CloudServer.sentCode(c[1]));
            java.util.List<androidx.fragment.app.Fragment> steps = ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments();
            View step2 = steps.get(steps.size() - 1).getView();
            ViewGroup code = step2.findViewById(R.id.verification_code_input);
            ((EditText) code.getChildAt(0)).setText(CloudServer.sentCode(c[1]));
            step2.findViewById(R.id.submit_button).performClick();
            end = System.currentTimeMillis() + 10000;
            while (!page.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        }
        // The registered account logs in, and the demo account with its new password, each on a login page of its own.
        for (String account : new String[]{"new@example.com", "demo@example.com"}) {
            if (login.isFinishing()) {
                UserSession.getInstance().startLogin(host, new Bundle());
                login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            }
            ((EditText) login.findViewById(R.id.login_username)).setText(account);
            ((EditText) login.findViewById(R.id.login_password)).setText("Newpass123");
            ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
            login.findViewById(R.id.login_login).performClick();
            long end = System.currentTimeMillis() + 15000;
            while ((!routedToMain(login) || !account.equals(UserSession.getInstance().getUserInfo().getEmail()))
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(routedToMain(login));
            assertEquals(account, UserSession.getInstance().getUserInfo().getEmail());
        }
        // The other tests log in with the data file's password.
        CloudServer.stop();
        CloudServer.start(0);
    }
    /**
     * An account with two-step verification refuses a phone it has not credited: the login page offers
     * to verify, the credit page takes the code sent to the account and credits this phone, and the
     * login then goes on to the main window.
     */
    @Test
    public void anUncreditedPhoneIsCreditedWithTheCodeThenLogsIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        UserSession.getInstance().startLogin(host, new Bundle());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("guard@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("Guard1234");
        ((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
        login.findViewById(R.id.login_login).performClick();
        com.lc.base.view.dialog.MiddleCommonDialog ask = null;
        long end = System.currentTimeMillis() + 15000;
        while (ask == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (androidx.fragment.app.Fragment f : login.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.lc.base.view.dialog.MiddleCommonDialog) {
                    ask = (com.lc.base.view.dialog.MiddleCommonDialog) f;
                }
            }
        }
        assertNotNull(ask);
        assertFalse(routedToMain(login));
        ViewGroup buttons = ask.requireView().findViewById(com.mm.android.ims.R.id.middle_dialog_buttons);
        buttons.getChildAt(1).performClick();
        Intent opened = null;
        end = System.currentTimeMillis() + 10000;
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            opened = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(com.mm.android.usermodule.creditTerminal.CreditTerminalManageActivity.class.getName(), opened.getComponent().getClassName());
        androidx.fragment.app.FragmentActivity credit = (androidx.fragment.app.FragmentActivity) Robolectric.buildActivity(
                com.mm.android.usermodule.creditTerminal.CreditTerminalManageActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View step2 = credit.getSupportFragmentManager().getFragments().get(0).requireView();
        ((EditText) ((ViewGroup) step2.findViewById(R.id.verification_code_input)).getChildAt(0))
                .setText(CloudServer.sentCode("guard@example.com"));
        step2.findViewById(R.id.submit_button).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!credit.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(credit).getResultCode());

        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(credit).getResultIntent());
        end = System.currentTimeMillis() + 15000;
        while (!routedToMain(login) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(routedToMain(login));
        assertEquals("guard@example.com", UserSession.getInstance().getUserInfo().getEmail());
        // The other tests start from the data file's accounts.
        CloudServer.stop();
        CloudServer.start(0);
    }

    /** The main window was opened. */
    /** The login page's area row opens the country list from the cloud; a tapped country is handed back. */
    @Test
    public void theAreaRowPicksACountryFromTheCloudsList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        UserSession.getInstance().startLogin(host, new Bundle());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_area).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(com.mm.android.usermodule.register.ModifyCountryActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.mm.android.usermodule.register.ModifyCountryActivity.class, next).setup().get();
        android.widget.ListView list = page.findViewById(R.id.country_list);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.performItemClick(null, 0, 0);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getStringExtra("ACCOUNT_COUNTRY_CODE").isEmpty());
    }

    /** A country found by typing part of its name is the one handed back, also once the box has lost focus. */
    @Test
    public void aCountryFoundByTypingIsTheOneHandedBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        UserSession.getInstance().startLogin(host, new Bundle());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_area).performClick();
        Activity page = Robolectric.buildActivity(com.mm.android.usermodule.register.ModifyCountryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        android.widget.ListView list = page.findViewById(R.id.country_list);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        EditText input = page.findViewById(R.id.country_input);
        input.performClick();
        input.setText("Ger");
        input.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        assertTrue(page.isFinishing());
        assertEquals("DE", shadowOf(page).getResultIntent().getStringExtra("ACCOUNT_COUNTRY_CODE"));
    }

    /** The login page's privacy policy link opens the build's privacy policy in the app's web page. */
    @Test
    public void thePrivacyPolicyLinkOpensThePolicyPage() throws Exception {
        PhoneSession phone = PhoneSession.startOnTheCloud();
        TextView terms = (TextView) phone.find("protocol_tv");
        Spanned text = (Spanned) terms.getText();
        int at = text.toString().lastIndexOf(phone.top().getString(R.string.me_privacy_policy));
        text.getSpans(at + 1, at + 2, ClickableSpan.class)[0].onClick(terms);
        phone.settle();
        assertEquals("com.mm.android.react.ImsWebViewActivity", phone.top().getClass().getName());
        assertEquals(ServerSettings.getInstance().getPrivacyAgreementUrl() + ClientParams.getUrlSuffix(), phone.top().getIntent().getStringExtra("url"));
    }

    private static boolean routedToMain(Activity login) {
        Intent started = shadowOf(login).peekNextStartedActivity();
        return started != null && started.getComponent() != null
                && started.getComponent().getClassName().equals("com.mm.android.ims.MainActivity");
    }

    /**
     * From the launcher: a wrong password shows the app's error and stays on the login page; the
     * right one opens the main window; a new start then logs in by itself and keeps it open.
     */
    @Test
    public void wrongPasswordStaysThenSavedLoginStartsMain() throws Exception {
        PhoneSession phone = PhoneSession.startOnTheCloud();
        phone.logIn("demo@example.com", "Wrong999");
        phone.act("wait 3000");
        phone.settle();
        // the tip (invisible until then) shows the cloud's refusal
        String refused = phone.top().getString(R.string.user_login_invalid_account_or_password);
        phone.waitUntil(() -> phone.find("login_error_tip") != null && refused.contentEquals(((TextView) phone.find("login_error_tip")).getText()));
        assertEquals(UserLoginActivity.class, phone.top().getClass());
        TextView tip = (TextView) phone.find("login_error_tip");
        assertEquals(phone.top().getString(R.string.user_login_invalid_account_or_password), tip.getText().toString());

        phone.act("type login_password Demo1234");
        phone.act("tap login_login");
        phone.act("wait 3000");
        phone.settle();
        phone.waitUntil(() -> phone.top() instanceof com.mm.android.ims.MainActivity);
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        assertEquals("demo@example.com", UserSession.getInstance().getUserInfo().getEmail());
        assertEquals(4, ((TabLayout) phone.find("tab_layout")).getTabCount());

        PhoneSession again = new PhoneSession();
        again.start();
        // The start-up advert, fetched by the first start's main window, counts down five seconds first.
        again.act("wait 6000");
        again.settle();
        again.waitUntil(() -> again.top() instanceof com.mm.android.ims.MainActivity);
        assertEquals(com.mm.android.ims.MainActivity.class, again.top().getClass());
        assertFalse(again.top().isFinishing());
        assertFalse(again.opened.contains(UserLoginActivity.class.getName()));
    }
}
