package preview;

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

/** The live page as its record player sees it: a window's record loaded and a record played from a time. */
public interface PlaybackView {
    void loadRecordInfo(int winId);

    void playRecordInfo(RecordInfo recordInfo, long seekTime);
}
