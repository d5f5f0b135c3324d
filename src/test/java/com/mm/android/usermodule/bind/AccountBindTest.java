/*
 * Both tests start from a bare host activity, point HostManager at the local server and run a bind
 * protocol. They then work the two-step UserChangeActivity through its topmost fragment, which
 * lastFragment finds. After step one's submit, waitFor holds until a step-two fragment is on top.
 * The code is read back from the server by the address it was sent to and typed into the first
 * EditText under the code input. Success is judged by the page finishing and by UserManager's user
 * info.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.register.AreaSelectActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.host.HostManager;
import app.protocol.user.UserChangeProtocol;
import app.protocol.user.UserChangeWithParamProtocol;
import app.user.UserManager;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding an e-mail or a phone to the account, as the bind protocols open it: the address typed in
 * step one (a phone with the area code picked from the list) gets a code from the cloud stand-in,
 * the code typed in step two binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the class; both tests bind against the same account on it.
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void emailIsBoundWithTheCodeSentToIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the host environment at the local server's host and port before the protocol
        // runs.
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        new UserChangeProtocol().doExecute(host, null, null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        UserChangeActivity page = Robolectric.buildActivity(UserChangeActivity.class, opened).setup().get();

        View step1 = lastFragment(page).getView();
        ((EditText) step1.findViewById(R.id.et_account)).setText("new@example.com");
        CheckBox agreement = step1.findViewById(R.id.cb_agreement);
        // The agreement box is checked only when it exists and its layout is visible; otherwise
        // submit goes ahead without it.
        if (agreement != null && step1.findViewById(R.id.agreement_layout).getVisibility() == View.VISIBLE) {
            agreement.setChecked(true);
        }
        step1.findViewById(R.id.submit_button).performClick();
        // Step two is recognised by the type of the topmost fragment.
        waitFor(() -> lastFragment(page) instanceof UserChangeStep2Fragment);

        String code = CloudServer.sentCode("new@example.com");
        assertNotNull(code);
        View step2 = lastFragment(page).getView();
        // The code input is a container; firstEditText finds its first EditText at any depth.
        firstEditText(step2.findViewById(R.id.verification_code_input)).setText(code);
        View submit = step2.findViewById(R.id.submit_button);
        // With the code typed, submit must be both shown and enabled.
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("new@example.com", UserManager.getInstance().getUserInfo().getEmail());
    }

    @Test
    public void phoneIsBoundWithTheAreaCodePicked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);
        // This protocol opens a page whose step one has the country picker.
        new UserChangeWithParamProtocol().doExecute(host, null, null);
        UserChangeActivity page = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        View step1 = lastFragment(page).getView();
        step1.findViewById(R.id.country_tip_select).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        AreaSelectActivity areas = Robolectric.buildActivity(AreaSelectActivity.class, picker).setup().get();
        ListView list = areas.findViewById(R.id.area_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Stays -1 if no item's text ends with "+33"; when several match, the loop keeps the last
        // one.
        int france = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).endsWith("+33")) {
                france = i;
            }
        }
        // Clicks with no view, passing the index as both position and id.
        list.performItemClick(null, france, france);
        assertTrue(areas.isFinishing());
        // Idling lets the picked area reach step one before its country code view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+33", ((TextView) step1.findViewById(R.id.tv_country_code)).getText().toString());

        ((EditText) step1.findViewById(R.id.et_account)).setText("612345678");
        CheckBox agreement = step1.findViewById(R.id.cb_agreement);
        if (agreement != null && step1.findViewById(R.id.agreement_layout).getVisibility() == View.VISIBLE) {
            agreement.setChecked(true);
        }
        step1.findViewById(R.id.submit_button).performClick();
        waitFor(() -> lastFragment(page) instanceof UserChangeStep2Fragment);
        View step2 = lastFragment(page).getView();
        // The code is looked up by the number without its area code.
        firstEditText(step2.findViewById(R.id.verification_code_input)).setText(CloudServer.sentCode("612345678"));
        step2.findViewById(R.id.submit_button).performClick();
        waitFor(page::isFinishing);

        assertEquals("612345678", UserManager.getInstance().getUserInfo().getPhone());
        // The stored area code has no plus sign.
        assertEquals("33", UserManager.getInstance().getUserInfo().getAreaCode());
    }

    /**
     * Takes the last fragment in getFragments as the top step; an empty list throws.
     */
    private static Fragment lastFragment(UserChangeActivity page) {
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Searches depth-first and returns the view itself if it is an EditText. Any other view is
     * cast to ViewGroup, so a plain leaf passed at the top throws. Children that are neither
     * EditText nor ViewGroup are skipped, and null means none was found.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup) {
                EditText found = firstEditText(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 15 s, then checks once more: a timeout fails as an assertion, and a
     * condition that turns true right at the deadline still passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
