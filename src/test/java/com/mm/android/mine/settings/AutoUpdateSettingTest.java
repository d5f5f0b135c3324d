/*
 * Checks the automatic upgrade switch against a local cloud server that starts once for the class
 * and stops after it. The host manager is pointed at that server, and the page is opened the way
 * the bridge handler opens it. The test turns the switch on, confirms the dialog, and waits for
 * the period row to show. It then opens the page again to see the switch come back checked. The
 * helpers find a view by its text and poll the main looper until a condition holds.
 */
package com.mm.android.mine.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.mine.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.bridge.OpenUpdateHandler;
import app.host.HostManager;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The devices' automatic upgrade setting, opened as the React page's bridge opens it: the switch
 * shows the cloud's state, turning it on asks first and then saves it to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateSettingTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void turningTheUpgradeOnIsConfirmedAndKept() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before the page opens, so that the page's requests go to the local server's
        // host and port.
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", CloudServer.hostPort(), 0);

        UpdateActivity page = open(host);
        CompoundButton upgrade = page.findViewById(R.id.device_upgrade_switch);
        // Before any change, the cloud reports the upgrade off, so the switch is unchecked and the
        // period row is hidden.
        assertFalse(upgrade.isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.period_value).getVisibility());

        upgrade.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        withText(confirm.getWindow().getDecorView(), page.getString(R.string.geofence_enable_btn)).performClick();
        // The period row shows only once the save has been answered, so waiting on it also waits
        // for the request.
        waitFor(() -> page.findViewById(R.id.period_value).getVisibility() == View.VISIBLE);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A fresh page has no local state, so a checked switch here must come from what the server
        // now returns.
        UpdateActivity again = open(host);
        waitFor(() -> ((CompoundButton) again.findViewById(R.id.device_upgrade_switch)).isChecked());
    }

    private static UpdateActivity open(Activity host) throws InterruptedException {
        // The handler's start is only recorded by the shadow host, so the page is built from that
        // recorded intent.
        new OpenUpdateHandler().doExecute(host, null, null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull(opened);
        UpdateActivity page = Robolectric.buildActivity(UpdateActivity.class, opened).setup().get();
        // the cloud's answer writes its period over the layout's placeholder text
        TextView period = page.findViewById(R.id.period_value);
        waitFor(() -> !page.getString(R.string.acct_lbl_period_value).contentEquals(period.getText()));
        return page;
    }

    /**
     * Searches depth-first in child order and returns the first view whose text matches exactly,
     * or null if none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 15 seconds, idling the main looper so posted network callbacks run, with 20
     * ms pauses; the final assert fails if the condition never held.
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
