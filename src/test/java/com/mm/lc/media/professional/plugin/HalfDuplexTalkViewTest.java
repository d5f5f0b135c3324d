/*
 * Checks the half-duplex talk popup in a real host fragment under Robolectric. The popup is built
 * over a live plugin and the shared talk state object, then shown and driven by raw touch events
 * on its button. Each touch moves that shared state between talking and listening. The test's
 * listener records press, release and close as words, in the order they arrive. The main looper is
 * idled after showing and after closing so the popup's posted view changes land before views are
 * looked up.
 */
package com.mm.lc.media.professional.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper;
import com.mm.lc.baseplaymodule.helper.PlayModeManager;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.utils.PlayViewLayoutController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import talk.AnimatorStartListener;

/**
 * The professional player's half-duplex talk popup: holding its button talks with the device's
 * sound muted, letting go listens again; closing it tells the page and takes the popup away.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfDuplexTalkViewTest {

    @Test
    public void holdingTheButtonTalksAndLettingGoListens() {
        // The activity runs its whole lifecycle so the host fragment can be committed at once with
        // commitNow, which puts its popup layout in place before the plugin is built.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OpenDoorPluginTest.Host host = new OpenDoorPluginTest.Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        LivePreviewPlugin live = new LivePreviewPlugin(host,
                new FragmentOrientationHelper(host, new Handler(Looper.getMainLooper())),
                new PlayModeManager(), new PlayViewLayoutController());
        // The talk state is one process-wide instance, so its flags carry from test to test.
        // Turning talk on before building the popup lets the next assertions show that
        // construction puts it back to listening.
        AnimatorStartListener talk = AnimatorStartListener.getInstance();
        talk.setTalkEnabled(true);
        HalfDuplexTalkView popup = new HalfDuplexTalkView(live, talk);
        // it opens listening, not talking
        assertFalse(talk.isTalkEnabled());
        assertTrue(talk.isListenEnabled());

        List<String> told = new ArrayList<>();
        // Each callback is kept as a word, so the final list checks both which events fired and
        // their order.
        popup.setTalkListener(new HalfDuplexTalkView.Companion.TalkListener() {
            @Override
            public void onPressStateChanged(boolean pressed) {
                told.add(pressed ? "pressed" : "released");
            }

            @Override
            public void onCloseClicked() {
                told.add("closed");
            }
        });
        popup.show();
        // Idling runs whatever show() posted to the main looper, so findViewById can find the
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        View button = activity.findViewById(R.id.talkback_control_btn);
        assertNotNull(button);

        // The down event alone must switch to talking, so the flags are checked before the up
        // event is sent.
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(talk.isTalkEnabled());
        assertFalse(talk.isListenEnabled());
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(talk.isTalkEnabled());
        assertTrue(talk.isListenEnabled());

        // Closing both tells the listener and removes the popup, so after idling the button id no
        // longer resolves in the activity.
        activity.findViewById(R.id.iv_talk_view_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("pressed", "released", "closed"), told);
        assertNull(activity.findViewById(R.id.talkback_control_btn));
    }

    /** A press the page takes over (cancelled, not let go) ends the talk too: the device listens again. */
    @Test
    public void aCancelledPressListensAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OpenDoorPluginTest.Host host = new OpenDoorPluginTest.Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        LivePreviewPlugin live = new LivePreviewPlugin(host,
                new FragmentOrientationHelper(host, new Handler(Looper.getMainLooper())),
                new PlayModeManager(), new PlayViewLayoutController());
        AnimatorStartListener talk = AnimatorStartListener.getInstance();
        // No flag is set here: the down event alone must turn talking on before the cancel
        // arrives.
        HalfDuplexTalkView popup = new HalfDuplexTalkView(live, talk);
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        View button = activity.findViewById(R.id.talkback_control_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        assertTrue(talk.isTalkEnabled());
        // A cancel arrives instead of an up when the gesture is taken away from the button, and it
        // must end talking just as letting go does.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertFalse(talk.isTalkEnabled());
        assertTrue(talk.isListenEnabled());
    }

    /**
     * Sends one touch at (10, 10) in the view's own coordinates, with down time and event time
     * both set to now and no meta state.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
