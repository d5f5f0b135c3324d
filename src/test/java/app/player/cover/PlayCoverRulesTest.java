package app.player.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lc.videoview.LCVideoView;
import com.mm.android.playmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play cover over a window follows that window's play events: an error shows on the cover, a
 * key error locks it, the play's begin clears both, a lost stream shows it reconnecting; a window
 * without a cover ignores its events. Asking for the cover visible shows it, and hidden hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayCoverRulesTest {

    @Test
    public void coverFollowsItsOwnWindowsPlayEvents() {
        Context context = RuntimeEnvironment.getApplication();
        CoverEventDispatcher covers = new CoverEventDispatcher(new LCVideoView(context), null, null,
                new CoverViewConfig.Builder().build());
        View root = covers.getView(0, null, new FrameLayout(context));
        TextView error = root.findViewById(R.id.play_cover_error);
        TextView text = root.findViewById(R.id.play_cover_text);

        covers.onPlayError(0, "Play failed", 3);
        assertTrue(covers.isCoverVisible(0));
        assertEquals("Play failed", error.getText().toString());

        covers.onKeyError(0, true, "key");
        assertTrue(covers.isCoverLocked(0));

        covers.onPlayBegin(0);
        assertFalse(covers.isCoverVisible(0));
        assertFalse(covers.isCoverLocked(0));
        assertEquals(View.GONE, error.getVisibility());

        covers.onStreamReconnecting(0);
        assertTrue(covers.isCoverVisible(0));
        assertEquals(context.getString(R.string.play_module_cover_reconnecting), text.getText().toString());

        covers.onPlayError(1, "Play failed", 3);
        covers.onStreamReconnecting(1);
        assertFalse(covers.isCoverVisible(1));
    }

    @Test
    public void coverVisibilityShowsOrHidesTheCurrentWindowsCover() {
        Context context = RuntimeEnvironment.getApplication();
        CoverEventDispatcher covers = new CoverEventDispatcher(new LCVideoView(context), null, null,
                new CoverViewConfig.Builder().build());
        covers.getView(0, null, new FrameLayout(context));

        covers.setCoverVisibility(false);
        assertFalse(covers.isCoverVisible(0));

        covers.setCoverVisibility(true);
        assertTrue(covers.isCoverVisible(0));
    }
}
