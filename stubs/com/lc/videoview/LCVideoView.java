// Stand-in for the maker's video view SDK (outside code, not served): the play view with its windows; it renders no video, it keeps each window's camera, play state, talk state and extras, and the listener told of play events.
package com.lc.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;

import java.util.Map;

public class LCVideoView extends FrameLayout {
    private final SparseArray<BaseCamera> cameras = new SparseArray<>();
    private final SparseArray<PlayState> playStates = new SparseArray<>();
    private final SparseArray<Map<String, Object>> extras = new SparseArray<>();
    private final SparseBooleanArray talking = new SparseBooleanArray();
    private int windowCount = 1;
    private PlayerEventListener playerEventListener;

    public LCVideoView(Context context) {
        super(context);
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One window on the view (the split mode shows more). */
    public boolean isSingleWindow() {
        return windowCount == 1;
    }

    /** The camera (live channel or record) the window plays, null when none was set. */
    public BaseCamera getCamera(int winId) {
        return cameras.get(winId);
    }

    /** The window's play state, null while nothing was played in it. */
    public PlayState getPlayState(int winId) {
        return playStates.get(winId);
    }

    public Object getExtra(int winId, String key) {
        Map<String, Object> map = extras.get(winId);
        return map == null ? null : map.get(key);
    }

    public boolean getBooleanExtra(int winId, String key) {
        Object value = getExtra(winId, key);
        return value instanceof Boolean && (Boolean) value;
    }

    public boolean isTalking(int winId) {
        return talking.get(winId);
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        this.playerEventListener = listener;
    }
}
