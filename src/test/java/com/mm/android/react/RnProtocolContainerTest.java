package com.mm.android.react;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.http.HandlerRunnable;
import driver.PhoneSession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native module's protocols, set up at the app's start: a request that fails with the
 * cloud's error reminder goes out as ims://common/alertErrorDialog, and its error dialog shows the
 * reminder's title, text and button over the page on top.
 */
@RunWith(RobolectricTestRunner.class)
public class RnProtocolContainerTest {

    @Test
    public void errorReminderShowsTheErrorDialog() throws Exception {
        PhoneSession.startAndAgree();

        // Nothing is called on the runnable after it is built, so the test relies on its
        // construction to run executeTask and report the failure.
        new HandlerRunnable(new Handler(Looper.getMainLooper())) {
            @Override
            public void executeTask() throws BusinessException {
                // The third argument is the reminder; its title, content and single button text
                // are what the assertions below look for, and its routeList is empty.
                throw new BusinessException(3001, "busy",
                        "{\"title\":\"Device busy\",\"content\":\"Try again later\",\"level\":1,\"btnList\":[\"Got it\"],\"routeList\":[]}");
            }
        };

        List<String> texts = new ArrayList<>();
        // A wall-clock deadline, since the failure may reach the main thread only later; each pass
        // idles the main looper so that posted work runs.
        long end = System.currentTimeMillis() + 5000;
        while (!texts.contains("Device busy") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Cleared on every pass, so only the texts of the dialog showing now are counted; with
            // none showing, the loop sleeps 20 ms and tries again.
            texts.clear();
            if (dialog != null && dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            } else {
                Thread.sleep(20);
            }
        }
        assertTrue(texts.toString(), texts.contains("Device busy"));
        assertTrue(texts.toString(), texts.contains("Try again later"));
        assertTrue(texts.toString(), texts.contains("Got it"));
    }

    /** A reminder whose buttons name no routes: its button only closes the dialog. */
    @Test
    public void aButtonWithoutARouteClosesTheDialog() throws Exception {
        PhoneSession phone = PhoneSession.startAndAgree();
        // Here the reminder has no routeList key at all.
        ActionHelper.execute(phone.top(), "ims://common/alertErrorDialog?errorReminder=" + Uri.encode(
                "{\"title\":\"Device busy\",\"content\":\"Try again later\",\"level\":1,\"btnList\":[\"Got it\"]}"));
        phone.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by its text.
        phone.act("tap Got it");
        phone.settle();
        assertFalse(dialog.isShowing());
    }

    /**
     * A Button is a TextView, so the button's label is collected along with the title and content.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
