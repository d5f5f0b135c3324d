// Stand-in for the maker's video view SDK (outside code, not served): the play view with its windows; it renders no video, it keeps each window's camera, play state, talk state and extras, and the listener told of play events.
package com.lc.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import task.BackgroundTask;

public class LCVideoView extends FrameLayout {
    private final SparseArray<BaseCamera> cameras = new SparseArray<>();
    private final SparseArray<PlayState> playStates = new SparseArray<>();
    private final SparseArray<Map<String, Object>> extras = new SparseArray<>();
    private final SparseBooleanArray talking = new SparseBooleanArray();
    private final SparseArray<BackgroundTask> recordings = new SparseArray<>();
    private int selectedWinId;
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

    public int getSelectedWinID() {
        return selectedWinId;
    }

    public PlaySource getPlaySource(int winId) {
        return cameras.get(winId);
    }

    public void setProperty(int winId, String key, String value) {
        Map<String, Object> map = extras.get(winId);
        if (map == null) {
            map = new HashMap<>();
            extras.put(winId, map);
        }
        map.put(key, value);
    }

    public boolean isRecording(int winId) {
        return recordings.get(winId) != null;
    }

    /** Records the window to the task's files; the cover is the window's picture when it starts. */
    public void startRecord(int winId, BackgroundTask task) {
        recordings.put(winId, task);
        writePicture(task.getThumbPath());
        if (playerEventListener != null) {
            playerEventListener.onRecordStart(winId);
        }
    }

    public void stopRecord(int winId) {
        BackgroundTask task = recordings.get(winId);
        if (task == null) {
            return;
        }
        recordings.remove(winId);
        try (FileOutputStream out = new FileOutputStream(task.getVideoPath())) {
            out.flush();
        } catch (IOException ignored) {
        }
        if (playerEventListener != null) {
            playerEventListener.onRecordStop(winId);
        }
    }

    /** Writes the window's picture (the view as drawn) to the param's path as a JPEG. */
    public void snapshot(int winId, SnapshotParam param) {
        if (writePicture(param.getPath()) && playerEventListener != null) {
            playerEventListener.onSnapshot(winId);
        }
    }

    private boolean writePicture(String path) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Stops every window's play and recording. */
    public void stopAll() {
        for (int i = recordings.size() - 1; i >= 0; i--) {
            stopRecord(recordings.keyAt(i));
        }
        for (int i = 0; i < playStates.size(); i++) {
            playStates.setValueAt(i, PlayState.STOPPED);
        }
    }

    /** Stops everything and forgets the windows' cameras and extras. */
    public void release() {
        stopAll();
        cameras.clear();
        extras.clear();
    }
}
