package com.mm.lc.baseplaymodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.mm.lc.media.professional.ui.ProgressBarObserver;

import dateutil.DateUtils;
import progressbar.ProgressBarView;

/**
 * 录像进度条：进度为距录像开始的秒数，最大值为录像时长（秒）。拖动时告诉监听者新的开始时间及其文字，
 * 松手时告诉要跳到的秒数；不可拖动时按下只告诉监听者被拒绝。专业播放页的进度条以
 * ProgressBarObserver 相称，并另有拖动监听（RecordProgressBarListener）。
 */
public class RecordProgressBar extends ProgressBarView implements ProgressBarObserver, SeekBar.OnSeekBarChangeListener {

    /** 专业播放页的拖动监听：开始、结束拖动，进度与时间文字的变化。 */
    public interface RecordProgressBarListener {
        void onDragStart(ProgressBarObserver progressBar);

        void onDragStop(ProgressBarObserver progressBar);

        void onProgressChanged(ProgressBarObserver progressBar, int progress);

        void onStartTimeTextChanged(ProgressBarObserver progressBar, String startTimeText);

        void onEndTimeTextChanged(ProgressBarObserver progressBar, String endTimeText);

        void onStartTimeChanged(ProgressBarObserver progressBar, int newStartTime);
    }

    /** The same drag events told with the bar as a view (the live page's record plugin listens so). */
    public interface ProgressListener extends RecordProgressBarListener {
        void onDragStart(ProgressBarView progressBar);

        void onDragEnd(ProgressBarView progressBar);

        void onProgressChanged(ProgressBarView progressBar, int progress);

        void onStartTimeTextChanged(ProgressBarView progressBar, String startTimeText);

        void onEndTimeTextChanged(ProgressBarView progressBar, String endTimeText);

        void onStartTimeChanged(ProgressBarView progressBar, int newStartTime);

        @Override
        default void onDragStart(ProgressBarObserver progressBar) {
            onDragStart((ProgressBarView) progressBar);
        }

        @Override
        default void onDragStop(ProgressBarObserver progressBar) {
            onDragEnd((ProgressBarView) progressBar);
        }

        @Override
        default void onProgressChanged(ProgressBarObserver progressBar, int progress) {
            onProgressChanged((ProgressBarView) progressBar, progress);
        }

        @Override
        default void onStartTimeTextChanged(ProgressBarObserver progressBar, String startTimeText) {
            onStartTimeTextChanged((ProgressBarView) progressBar, startTimeText);
        }

        @Override
        default void onEndTimeTextChanged(ProgressBarObserver progressBar, String endTimeText) {
            onEndTimeTextChanged((ProgressBarView) progressBar, endTimeText);
        }

        @Override
        default void onStartTimeChanged(ProgressBarObserver progressBar, int newStartTime) {
            onStartTimeChanged((ProgressBarView) progressBar, newStartTime);
        }
    }

    public interface ProgressBarListener {
        void onSeek(ProgressBarView progressBar, int progress);

        void onStartTimeChanged(ProgressBarView progressBar, int newStartTime);

        void onStartTimeText(ProgressBarView progressBar, String startTimeText);

        void onTouchStart(ProgressBarView progressBar);

        void onTouchDenied(ProgressBarView progressBar);

        void onEndTimeText(ProgressBarView progressBar, String endTimeText);
    }

    private ProgressBarListener listener;
    private RecordProgressBarListener recordListener;
    private boolean touchable = true;
    private boolean forwardEnable = true;
    private int touchStartProgress;
    private boolean seeking;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private long currentTime;
    private String dateFormat = "HH:mm:ss";
    private boolean hlsHeaderRecord;
    protected String curTimeText = "";
    protected String endTimeText = "";

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setMProgressBarListener(ProgressBarListener listener) {
        this.listener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBarListener listener) {
        this.recordListener = listener;
    }

    public void setCanTouchable(boolean canTouchable) {
        setTouchable(canTouchable);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onTouchDenied(this);
            }
            return false;
        }
        return super.onTouchEvent(event);
    }

    /** 录像开始时间（毫秒）；最大进度随之变为录像秒数。 */
    public void setAbsoluteStartTime(long startTime) {
        absoluteStartTime = startTime;
        updateMax();
    }

    /** 录像结束时间（毫秒）。 */
    public void setAbsoluteEndTime(long endTime) {
        absoluteEndTime = endTime;
        updateMax();
    }

    /** 相对开始时间（秒）：进度回到此处。 */
    public void setRelativeStartTime(long startTime) {
        setProgress((int) startTime);
    }

    /** 相对结束时间（秒）：最大进度。 */
    public void setRelativeEndTime(long endTime) {
        setMax((int) Math.max(endTime, 0));
    }

    private void updateMax() {
        setMax((int) Math.max((absoluteEndTime - absoluteStartTime) / 1000, 0));
    }

    /** 不许往后拖时，松手位置超过按下时的进度就退回并告诉监听者被拒绝。 */
    public void setForwardEnable(boolean forwardEnable) {
        this.forwardEnable = forwardEnable;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /** 当前播放时间（秒，绝对时间）：进度为它距录像开始的秒数。 */
    public void setCurrentTime(long time) {
        currentTime = time;
        setProgress((int) (time - absoluteStartTime / 1000));
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isHlsHeaderRecord() {
        return hlsHeaderRecord;
    }

    public void setHlsHeaderRecord(boolean hlsHeaderRecord) {
        this.hlsHeaderRecord = hlsHeaderRecord;
    }

    public void setEndTimeText(String text) {
        endTimeText = text;
        if (listener != null) {
            listener.onEndTimeText(this, text);
        }
        if (recordListener != null) {
            recordListener.onEndTimeTextChanged(this, text);
        }
    }

    /** 开始时间文字（当前播放到的时间）。 */
    public void setStartTimeText(String text) {
        curTimeText = text;
        if (listener != null) {
            listener.onStartTimeText(this, text);
        }
    }

    /** 正在拖动：按下到松手之间。 */
    public boolean isSeeking() {
        return seeking;
    }

    public void resetProgress() {
        setProgress(0);
        currentTime = 0;
    }

    /** 清空：没有录像时段，进度为 0。 */
    public void reset() {
        absoluteStartTime = 0;
        absoluteEndTime = 0;
        setMax(0);
        resetProgress();
    }

    /** 进度对应的绝对时间（秒）。 */
    public long timeAt(int progress) {
        return absoluteStartTime / 1000 + progress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && recordListener != null) {
            recordListener.onProgressChanged(this, progress);
            recordListener.onStartTimeTextChanged(this, DateUtils.formatTime(absoluteStartTime + progress * 1000L, dateFormat));
        }
        if (!fromUser || listener == null) {
            return;
        }
        listener.onStartTimeChanged(this, progress);
        listener.onStartTimeText(this, DateUtils.formatTime(absoluteStartTime + progress * 1000L, dateFormat));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchStartProgress = getProgress();
        seeking = true;
        if (recordListener != null) {
            recordListener.onDragStart(this);
        }
        if (listener != null) {
            listener.onTouchStart(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        boolean denied = !forwardEnable && getProgress() > touchStartProgress;
        if (denied) {
            setProgress(touchStartProgress);
        }
        if (recordListener != null) {
            recordListener.onDragStop(this);
            recordListener.onStartTimeChanged(this, getProgress());
        }
        if (denied) {
            if (listener != null) {
                listener.onTouchDenied(this);
            }
            return;
        }
        if (listener != null) {
            listener.onSeek(this, getProgress());
        }
    }
}
