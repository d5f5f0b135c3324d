/*
 * Checks three tips of the professional player inside a Robolectric FragmentActivity.
 * SdcardLifeExhaustTip is checked through the visibility of the close button's direct parent.
 * DelayShotGuideDialog and CloudDecodeAuthDialog are DialogFragments shown through the fragment
 * manager. The tests idle the main looper after showing, clicking and recreating, because fragment
 * transactions and dismissals are posted rather than run at once. The authorisation test reads the
 * preference stored under the current account's key before and after each button, and the told
 * list records the listener callbacks in order.
 */
package com.mm.lc.media.professional.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.dialog.CloudDecodeAuthDialog;
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.host.UserSession;
import appcontext.AppContextHolder;
import storage.PreferenceStore;

/**
 * The professional player's tips: the SD-card life tip stays closed once closed, the delayed-shot
 * guide closes only by its button when it may not be cancelled, and the cloud decode authorisation
 * keeps the account's "don't remind me" choice when it is declined.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalTipsTest {
    /**
     * JUnit makes a new instance for each test, so told starts empty in every test.
     */
    private final List<String> told = new ArrayList<>();

    @Test
    public void theSdCardLifeTipStaysClosedOnceClosed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdcardLifeExhaustTip tip = new SdcardLifeExhaustTip(activity);
        tip.show();
        View close = activity.findViewById(R.id.close_iv);
        // The tip's visibility is read from the close button's direct parent, so this test depends
        // on that parent being the whole tip.
        View tipView = (View) close.getParent();
        assertEquals(View.VISIBLE, tipView.getVisibility());

        close.performClick();
        assertEquals(View.GONE, tipView.getVisibility());
        // Calling show() again after a close leaves the tip gone, which is the rule under test.
        tip.show();
        assertEquals(View.GONE, tipView.getVisibility());
    }

    @Test
    public void theDelayedShotGuideClosesByItsButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built with cancelable false and a listener that records "ok", so the assertions can tell
        // the button path from a cancel.
        DelayShotGuideDialog guide = new DelayShotGuideDialog.Builder()
                .withTitle("Time-lapse")
                .withContent("Keep the camera still")
                .withCancelable(false)
                .withListener(v -> told.add("ok"))
                .create();
        guide.show(activity.getSupportFragmentManager(), "guide");
        // Lets the fragment transaction commit, so getDialog() returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View root = guide.getDialog().getWindow().getDecorView();
        assertEquals("Time-lapse", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Keep the camera still", ((TextView) root.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(guide.isCancelable());

        root.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), told);
        // After the ok tap the fragment is removed from the manager, not merely hidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("guide") == null);
    }

    /** Shown when the page is rebuilt (its settings gone), the guide closes itself and the page goes on. */
    @Test
    public void theDelayedShotGuideRebuiltWithItsPageClosesItself() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Neither cancelable nor a listener is set, so only the rebuild itself can remove this
        // guide.
        new DelayShotGuideDialog.Builder().withTitle("Time-lapse").withContent("Keep the camera still").create()
                .show(page.get().getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity, and the fragment manager normally
        // restores fragments. The test asserts this guide is not among them.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().getSupportFragmentManager().findFragmentByTag("guide") == null);
    }

    @Test
    public void aDeclinedCloudDecodeKeepsTheNoRemindChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The key is the current account followed by a fixed suffix, so the preference is per
        // account.
        String key = UserSession.getInstance().getAccount() + "_cloud_decode_auth_no_remind";
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext());
        CloudDecodeAuthDialog dialog = new CloudDecodeAuthDialog();
        dialog.setOnResultListener(new CloudDecodeAuthDialog.ResultListener() {
            @Override
            public void onConfirm() {
                told.add("confirm");
            }

            @Override
            public void onCancel() {
                told.add("cancel");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "auth");
        shadowOf(Looper.getMainLooper()).idle();
        // Not cancelable, so back presses and outside taps do not close it; only its buttons do.
        assertFalse(dialog.isCancelable());
        View root = dialog.getDialog().getWindow().getDecorView();

        // confirming keeps no choice
        root.findViewById(R.id.tv_cloud_decode_not_show_again).performClick();
        // The tick is on, yet confirming stores nothing, so the read below falls back to false.
        root.findViewById(R.id.btn_cloud_decode_confirm).performClick();
        // A default of false cannot tell a stored false from an absent key; the later read uses
        // true for that reason.
        assertFalse(prefs.getBoolean(key, false));

        // The tick from the earlier tap is still on, so cancelling stores true.
        root.findViewById(R.id.btn_cloud_decode_cancel).performClick();
        assertTrue(prefs.getBoolean(key, false));
        // ticked twice: reminded again
        root.findViewById(R.id.tv_cloud_decode_not_show_again).performClick();
        // A second tap turns the tick off again.
        assertFalse(root.findViewById(R.id.tv_cloud_decode_not_show_again).isSelected());
        root.findViewById(R.id.btn_cloud_decode_cancel).performClick();
        // Reading with a default of true proves a false was actually written, not merely left
        // absent.
        assertFalse(prefs.getBoolean(key, true));
        // The listener saw the confirm and both cancels in tap order.
        assertEquals(List.of("confirm", "cancel", "cancel"), told);
    }
}
