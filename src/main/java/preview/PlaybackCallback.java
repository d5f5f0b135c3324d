package preview;

import java.util.Calendar;

/** The live page as a window playing a record sees it: the day it plays and a failed play. */
public interface PlaybackCallback {
    void onRecordPlayFailed(int win);

    Calendar getRecordCalendar(int win);
}
