/*
 * Builds a TitleViewHolder on a Robolectric activity, drives its siren, vlog and white-light
 * setters, and checks the title view, the duration texts and the two counters. The holder's last
 * two constructor arguments feed those counters. JUnit creates a fresh test instance for each test
 * method, so each test starts with both counts at zero.
 */
package live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.lc.media.preview.R;
import com.mm.lc.media.preview.view_holder.TitleViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live page's title bar rules: status pills replace the title while any is shown, the siren and
 * light durations read in seconds and a negative one takes the pill away, and the pills-shown callback
 * fires only when the row goes from empty to filled.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTitleRulesTest {

    /**
     * Raised by the holder's fifth constructor argument. The first test expects one call per
     * change from no pills to some pills.
     */
    private int shownCount;
    /**
     * Raised by the holder's sixth constructor argument. Unlike shownCount, it is expected to grow
     * with each pill taken away.
     */
    private int removedCount;

    private TitleViewHolder holder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the fifth and sixth arguments matter here. They return kotlin.Unit.INSTANCE, the
        // value a Kotlin function that yields nothing must return when written as a Java lambda.
        return new TitleViewHolder(v -> { }, LayoutInflater.from(activity), null, null,
                () -> { shownCount++; return kotlin.Unit.INSTANCE; },
                () -> { removedCount++; return kotlin.Unit.INSTANCE; });
    }

    @Test
    public void pillsReplaceTheTitleUntilTheLastOneGoes() {
        TitleViewHolder holder = holder();
        View title = holder.getRootView().findViewById(R.id.layout_title);
        assertFalse(holder.hasVisiblePills());
        assertEquals(View.VISIBLE, title.getVisibility());

        // Two pills come in, siren and vlog. shownCount only reaches 1, because just the first one
        // fills an empty row.
        holder.setSirenDuration(15);
        holder.setVlogVisible(true);
        assertTrue(holder.hasVisiblePills());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(1, shownCount);

        // With vlog gone the siren pill is still shown, so the title stays hidden until the
        // negative siren duration clears the row.
        holder.setVlogVisible(false);
        assertTrue(holder.hasVisiblePills());
        holder.setSirenDuration(-1);
        assertFalse(holder.hasVisiblePills());
        assertEquals(View.VISIBLE, title.getVisibility());
        // Two, one for each pill removed: the vlog pill by the false flag and the siren pill by
        // the duration -1.
        assertEquals(2, removedCount);

        holder.setWhitelightVisible(true);
        // The row was empty again, so the white-light pill counts as a new empty-to-filled change
        // and the callback fires a second time.
        assertEquals(2, shownCount);
    }

    @Test
    public void durationsReadInSecondsAndTheLightShowsItsOnlyWhenSet() {
        TitleViewHolder holder = holder();
        // A zero duration still shows a pill: the text is the number followed by "s", 0 becomes
        // "0s" and 15 becomes "15s".
        holder.setSirenDuration(0);
        TextView siren = holder.getRootView().findViewById(R.id.tv_live_title_siren_duration);
        assertEquals("0s", siren.getText().toString());
        holder.setSirenDuration(15);
        assertEquals("15s", siren.getText().toString());

        holder.setWhitelightVisible(true);
        TextView light = holder.getRootView().findViewById(R.id.tv_live_title_whitelight_duration);
        // Turning the white-light pill on does not show its duration text; that waits for
        // setWhitelightDuration.
        assertEquals(View.GONE, light.getVisibility());
        holder.setWhitelightDuration(7);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals("7s", light.getText().toString());

        holder.setWhitelightDuration(-1);
        // A negative duration takes the view out of the hierarchy, so findViewById returns null
        // rather than a hidden view.
        assertNull(holder.getRootView().findViewById(R.id.tv_live_title_whitelight_duration));
    }
}
