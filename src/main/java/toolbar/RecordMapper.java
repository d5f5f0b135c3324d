package toolbar;

import android.view.View;

/**
 * Hears a playback tool bar: a tap on one of its buttons by tag (2 full screen, 3 sound, 6 record,
 * 7 snapshot, 9 play or pause, 13 speed), a speed picked and the time sought.
 */
public interface RecordMapper {
    void onToolBarItemClick(View view, int tag);

    void onSpeedSelected(AnimatorEndListener toolBar, int speed);

    void onSeekTimeChanged(AnimatorEndListener toolBar, String time);

    void onSeekTime(AnimatorEndListener toolBar, String time);

    /** A button tapped; the page answers it as an item click unless it acts on the tag itself. */
    default void onToolBarAction(View view, int tag) {
        onToolBarItemClick(view, tag);
    }
}
