/*
 * Sets up a LivePagePlugin and a TrackLiveController on one Robolectric activity and plays a
 * single live source. The tests then call startTrack, stopTrack and setPipMode and read two
 * things: the plugin's play state, and how often the callback's onTrackOpen ran. The @Before
 * method attaches the track view with the cover adapter, starts playback and idles the main
 * looper, so every test begins from PLAYING. The fifth startTrack argument selects
 * picture-in-picture.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lc.media.components.live.source.LCLiveSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import adapter.PlayerAdapter;

/**
 * The live page's tracking: a started stream reports playing; opening tracking outside
 * picture-in-picture keeps it playing, in picture-in-picture it waits (track open told) until the
 * page leaves picture-in-picture; closing tracking pauses the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackLiveControllerTest {
    private LivePagePlugin plugin;
    private TrackLiveController controller;
    /**
     * Counts onTrackOpen calls, the only callback method that records anything.
     */
    private int trackOpened;

    /**
     * Adapter that answers every window with a new empty View in the given parent's context,
     * enough for the controller to place.
     */
    private final PlayerAdapter cover = new PlayerAdapter() {
        @Override
        public View getView(int winID, View contentView, ViewGroup viewGroup) {
            return new View(viewGroup.getContext());
        }
    };

    private final TrackLiveController.TrackCallback callback = new TrackLiveController.TrackCallback() {
        @Override
        public void onDoubleTap2() {
        }

        @Override
        public void onTrackOpen() {
            trackOpened++;
        }

        @Override
        public void onTrackClose() {
        }
    };

    @Before
    public void playOneWindow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The path lambda returns its path unchanged and ignores the index.
        plugin = new LivePagePlugin(activity, (path, index) -> path);
        controller = new TrackLiveController(activity, plugin);
        controller.attachTrackView(new FrameLayout(activity), cover, null, 0);
        plugin.play(Collections.singletonList(new LCLiveSource()), 0);
        // Right after play the state is LOADING. It only turns PLAYING once the main looper runs
        // its pending work.
        assertEquals("LOADING", plugin.getPlayState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", plugin.getPlayState());
    }

    @Test
    public void trackingOutsidePipKeepsPlayingAndClosingPauses() {
        controller.startTrack(50, 50, 100, 100, false, false, cover, callback);
        assertTrue(controller.getTrackOpen());
        assertEquals("PLAYING", plugin.getPlayState());
        // Outside picture-in-picture, tracking opens without telling the callback.
        assertEquals(0, trackOpened);

        controller.stopTrack();
        assertFalse(controller.getTrackOpen());
        // Closing the track pauses the stream rather than leaving it playing.
        assertEquals("PAUSED", plugin.getPlayState());
    }

    @Test
    public void trackingInPipWaitsUntilThePageLeavesPip() {
        // True for the fifth argument puts the track in picture-in-picture: the callback hears of
        // the open once and the stream is paused.
        controller.startTrack(50, 50, 100, 100, true, false, cover, callback);
        assertEquals(1, trackOpened);
        assertEquals("PAUSED", plugin.getPlayState());

        // Leaving picture-in-picture resumes the stream and reports the open again, so the count
        // goes from 1 to 2.
        controller.setPipMode(false, 0);
        assertEquals("PLAYING", plugin.getPlayState());
        assertEquals(2, trackOpened);
    }
}
