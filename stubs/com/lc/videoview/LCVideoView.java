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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;

import task.BackgroundTask;

public class LCVideoView extends FrameLayout implements VideoPlayer {
    private final SparseArray<BaseCamera> cameras = new SparseArray<>();
    private final SparseArray<PlayState> playStates = new SparseArray<>();
    private final SparseArray<Map<String, Object>> extras = new SparseArray<>();
    private final SparseBooleanArray talking = new SparseBooleanArray();
    private final SparseArray<BackgroundTask> recordings = new SparseArray<>();
    private int selectedWinId;
    private int windowCount = 1;
    private boolean freezeMode;
    private boolean maxWindow;
    private PlayerEventListener playerEventListener;
    private CoverAdapter coverAdapter;
    private final List<LCVideoViewListener> windowListeners = new ArrayList<>();
    private final android.util.SparseIntArray speeds = new android.util.SparseIntArray();
    private final SparseBooleanArray sounds = new SparseBooleanArray();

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

    public void setProperty(int winId, String key, Object value) {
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

    /** One window, no cover yet. */
    public void initPlayWindow() {
        windowCount = 1;
    }

    /** The last picture stays in a stopped window; nothing is drawn here, so there is nothing to keep. */
    public void setFreezeMode(boolean freeze) {
        freezeMode = freeze;
    }

    public boolean isFreezeMode() {
        return freezeMode;
    }

    /** The selected window fills the view (the other windows of its page are hidden). */
    public void maxSelectedWindow() {
        maxWindow = true;
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onPageChanged(selectedWinId, 0, 0, PageChange.MaxWindow);
        }
    }

    public boolean isMaxWindow() {
        return windowCount == 1 || maxWindow;
    }

    public void addWindowListener(LCVideoViewListener listener) {
        windowListeners.add(listener);
    }

    /** Each window gets the adapter's cover over it; an adapter that hears play events is told them. */
    public void setCoverViewAdapter(PlayController adapter) {
        if (adapter instanceof CoverAdapter) {
            coverAdapter = (CoverAdapter) adapter;
            for (int i = 0; i < windowCount; i++) {
                addView(((CoverAdapter) adapter).getView(i, null, this));
            }
        }
        if (adapter instanceof PlayerEventListener) {
            playerEventListener = (PlayerEventListener) adapter;
        }
    }

    public boolean isWindowOpened(int winId) {
        return cameras.get(winId) != null;
    }

    /** The window plays the camera from its next play on. */
    public void switchCamera(int winId, BaseCamera camera) {
        cameras.put(winId, camera);
    }

    public void startDevicePlay(int winId, DevRecordCamera camera) {
        switchCamera(winId, camera);
        play(winId);
    }

    public void startCloudPlay(int winId, CalreRioCamera camera) {
        switchCamera(winId, camera);
        play(winId);
    }

    public PlayCamera getPlayCamera(int winId) {
        return cameras.get(winId);
    }

    public void putWindowData(int winId, String key, Object value) {
        putExtra(winId, key, value);
    }

    public Object getWindowData(int winId, String key) {
        return getExtra(winId, key);
    }

    public Object getProperty(int winId, String key) {
        return getExtra(winId, key);
    }

    @Override
    public boolean getBooleanProperty(int winId, String key) {
        return getBooleanExtra(winId, key);
    }

    @Override
    public void setBooleanProperty(int winId, String key, boolean value) {
        putExtra(winId, key, value);
    }

    public int getIntProperty(int winId, String key) {
        Object value = getExtra(winId, key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getStringProperty(int winId, String key) {
        Object value = getExtra(winId, key);
        return value instanceof String ? (String) value : null;
    }

    public Serializable getSerializableProperty(int winId, String key) {
        Object value = getExtra(winId, key);
        return value instanceof Serializable ? (Serializable) value : null;
    }

    public void setSerializableProperty(int winId, String key, Serializable value) {
        putExtra(winId, key, value);
    }

    /** The key that decrypts the window's stream. */
    @Override
    public void setVideoKey(int winId, String key) {
        putExtra(winId, "videoKey", key);
    }

    /** The device password the window's record camera is opened with. */
    @Override
    public void setDevicePassword(int winId, String password) {
        BaseCamera camera = cameras.get(winId);
        if (camera instanceof app.camera.CameraEntity) {
            ((app.camera.CameraEntity) camera).setPassword(password);
        }
    }

    /**
     * Opens the window's camera: the page prepares it (keys, flags), then a window allowed to play
     * (lc.player.property.CAN_PLAY) plays it; a stream is not decoded here, so no picture comes.
     */
    public void play(int winId) {
        if (cameras.get(winId) == null) {
            return;
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayPrepare(winId);
        }
        if (!getBooleanExtra(winId, "lc.player.property.CAN_PLAY")) {
            return;
        }
        setState(winId, PlayState.LOADING);
        if (playerEventListener != null) {
            playerEventListener.onLoading(winId);
        }
        setState(winId, PlayState.PLAYING);
        capture(winId);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onPlayBegin(winId);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayBegin(winId);
        }
    }

    public boolean isPlaying(int winId) {
        return playStates.get(winId) == PlayState.PLAYING;
    }

    public void pause(int winId) {
        if (playStates.get(winId) != PlayState.PLAYING) {
            return;
        }
        setState(winId, PlayState.PAUSE);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onPlayPause(winId);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayPause(winId);
        }
    }

    public void pausePlay(int winId) {
        pause(winId);
    }

    /** A paused window plays on; without autoPlay it stays paused. */
    public void resume(int winId, boolean autoPlay) {
        if (playStates.get(winId) != PlayState.PAUSE || !autoPlay) {
            return;
        }
        setState(winId, PlayState.PLAYING);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onPlayResume(winId);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayResume(winId);
        }
    }

    public void stop(int winId) {
        PlayState state = playStates.get(winId);
        if (state == null || state == PlayState.STOPPED) {
            return;
        }
        stopRecord(winId);
        setState(winId, PlayState.STOPPED);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onPlayStop(winId);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayStopped(winId);
        }
    }

    public void stopPlay(int winId) {
        stop(winId);
    }

    /** Moves the stream to the position (seconds from the start of what it plays); no stream is read here. */
    public void seek(int winId, int seconds) {
        if (playerEventListener != null) {
            playerEventListener.onSeekBegin(winId);
            playerEventListener.onSeekEnd(winId);
        }
    }

    public boolean isSpeedChangeable(int winId) {
        BaseCamera camera = cameras.get(winId);
        return camera != null && camera.isSupportSpeedChange() && isPlaying(winId);
    }

    /** Play speed, 1 being normal. */
    public int getPlaySpeed(int winId) {
        return speeds.get(winId, 1);
    }

    public void setPlaySpeed(int winId, int speed) {
        speeds.put(winId, speed);
    }

    public boolean isSoundOpen(int winId) {
        return sounds.get(winId);
    }

    public boolean isAudioOpened(int winId) {
        return sounds.get(winId);
    }

    public void openSound(int winId) {
        setSound(winId, true);
    }

    public void closeSound(int winId) {
        setSound(winId, false);
    }

    public void openAudio(int winId) {
        setSound(winId, true);
    }

    public void closeAudio(int winId) {
        setSound(winId, false);
    }

    /** Talk on the selected window: the phone's voice goes to its device. */
    public void startTalk() {
        setTalking(selectedWinId, true);
    }

    public void stopTalk(int winId) {
        setTalking(winId, false);
    }

    public boolean hasTalking() {
        return getCurTalkWinID() >= 0;
    }

    /** The window that talks, -1 when none does. */
    public int getCurTalkWinID() {
        for (int i = 0; i < talking.size(); i++) {
            if (talking.valueAt(i)) {
                return talking.keyAt(i);
            }
        }
        return -1;
    }

    private void setTalking(int winId, boolean talk) {
        if (talking.get(winId) == talk) {
            return;
        }
        talking.put(winId, talk);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            if (talk) {
                listener.onTalkStart(winId);
            } else {
                listener.onTalkStop(winId);
            }
        }
    }

    /** A window of the view (0 up to the window count). */
    public boolean isWindowValid(int winId) {
        return winId >= 0 && winId < windowCount;
    }

    /** The window's place on its page. */
    public int getWindowPosition(int winId) {
        return winId % windowCount;
    }

    public int getCellWindowSize() {
        return windowCount;
    }

    public int getCurPageCellCount() {
        return windowCount;
    }

    public boolean isMultiScreen() {
        return windowCount > 1;
    }

    private void setSound(int winId, boolean open) {
        if (sounds.get(winId) == open) {
            return;
        }
        sounds.put(winId, open);
        for (LCVideoViewListener listener : new ArrayList<>(windowListeners)) {
            listener.onAudioStateChanged(winId, open);
        }
    }

    /** Playback windows only: a view of records reports stream type 5 for what it records. */
    public boolean isPlaybackMode() {
        BaseCamera camera = cameras.get(selectedWinId);
        return camera != null && !(camera instanceof LCChannel);
    }

    /** The stream (0 main, 1 sub) a live window plays: the main one. */
    public int getStreamType(int winId) {
        return 0;
    }

    /** How a cloud record is fetched (1: as a stream); device records are always streamed. */
    public int getStreamMode(int winId) {
        return 1;
    }

    /** Snapshots are saved in the default way (type 5). */
    public boolean isDefaultSnapMode() {
        return true;
    }

    public int getSnapType(int winId) {
        return 5;
    }

    private void putExtra(int winId, String key, Object value) {
        Map<String, Object> map = extras.get(winId);
        if (map == null) {
            map = new HashMap<>();
            extras.put(winId, map);
        }
        map.put(key, value);
    }

    private void setState(int winId, PlayState state) {
        playStates.put(winId, state);
        if (playerEventListener != null) {
            playerEventListener.onPlayStateChanged(winId);
        }
    }

    public void setProperty(int winId, String key, boolean value) {
        putExtra(winId, key, value);
    }

    /** The live channel the window plays, null when it plays none. */
    public ChannelTag getWindowChannel(int winId) {
        BaseCamera camera = cameras.get(winId);
        return camera instanceof ChannelTag ? (ChannelTag) camera : null;
    }

    /** The window is opening or playing its camera. */
    public boolean isWindowActive(int winId) {
        return playStates.get(winId) == PlayState.LOADING || playStates.get(winId) == PlayState.PLAYING;
    }

    // live preview page
    private final SparseArray<CaptureRequest> captureRequests = new SparseArray<>();
    private boolean pipMode;
    private boolean foreground;

    /** The page is shown (resumed) or not (paused). */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** The device a live window already plays from, so a recorder's channels share it. */
    public LCDevice getDevice(String deviceId) {
        for (int i = 0; i < cameras.size(); i++) {
            BaseCamera camera = cameras.valueAt(i);
            if (camera instanceof LCChannel && ((LCChannel) camera).getDevice() != null
                    && ((LCChannel) camera).getDevice().getDeviceId().equals(deviceId)) {
                return ((LCChannel) camera).getDevice();
            }
        }
        return null;
    }

    public void setPlaySource(int winId, PlaySource source) {
        switchCamera(winId, (BaseCamera) source);
    }

    public void startPlay(int winId, boolean multiDevice, boolean recordSupported, boolean silent) {
        play(winId);
    }

    public void startPreview(int winId, boolean multiDevice, boolean talkSupported, boolean silent) {
        play(winId);
    }

    /** Tells the page each window's play state again. */
    public void refreshWindows() {
        for (int i = 0; i < playStates.size(); i++) {
            if (playerEventListener != null) {
                playerEventListener.onPlayStateChanged(playStates.keyAt(i));
            }
        }
    }

    public void refreshState() {
        refreshWindows();
    }

    public void refreshCurPagePlayersInfos() {
        refreshWindows();
    }

    /** Plays the playing windows again, with the decoding just chosen. */
    public void applyDefinition() {
        for (int i = 0; i < playStates.size(); i++) {
            if (playStates.valueAt(i) == PlayState.PLAYING) {
                play(playStates.keyAt(i));
            }
        }
    }

    /** While a window talks the sound is held (the device's voice and the phone's would echo). */
    public boolean isAudioBlocked() {
        return hasTalking();
    }

    /** The sound is not changed by talk here, so there is nothing to give back. */
    public void restoreAudio() {
    }

    public void resetAudio() {
    }

    /** A talk stops at once here. */
    public boolean isTalkReleasing(int winId) {
        return false;
    }

    public void setTalkMode(int winId, boolean twoWay, boolean open) {
        putExtra(winId, "talkMode", twoWay);
    }

    public void switchArMode(int winId) {
        putExtra(winId, "arMode", !getBooleanExtra(winId, "arMode"));
    }

    public void setPipMode(boolean pipMode) {
        this.pipMode = pipMode;
    }

    /** In picture-in-picture only the selected window shows. */
    public void prepareForPip() {
        maxSelectedWindow();
    }

    public void setWindowMode(int winId, int mode) {
        putExtra(winId, "windowMode", mode);
    }

    /** Marks what the window plays from now on as a new play. */
    public void setIdentity(int winId) {
        putExtra(winId, "identity", System.nanoTime());
    }

    /** A window with something to play again that is not playing. */
    public boolean isReplayable(int winId) {
        PlayState state = playStates.get(winId);
        return cameras.get(winId) != null && state != PlayState.PLAYING && state != PlayState.LOADING;
    }

    /** The window's picture is saved to the request's path when it plays (now, if it does). */
    public void setCaptureRequest(int winId, CaptureRequest request) {
        captureRequests.put(winId, request);
        if (isPlaying(winId)) {
            capture(winId);
        }
    }

    private void capture(int winId) {
        CaptureRequest request = captureRequests.get(winId);
        if (request == null) {
            return;
        }
        captureRequests.remove(winId);
        if (writePicture(request.getPath())) {
            request.getCallback().onCaptureSuccess(winId);
        } else {
            request.getCallback().onCaptureFailed(-1, request.getPath());
        }
    }

    // motion area page
    private boolean refreshAllCellWindowLayout = true;

    public void setWindowProperty(int winId, String key, boolean value) {
        setProperty(winId, key, value);
    }

    /** What the window plays, null when it plays none. */
    public VideoWindow getVideoWindow(int winId) {
        BaseCamera camera = cameras.get(winId);
        return camera instanceof VideoWindow ? (VideoWindow) camera : null;
    }

    /** Whether a window's layout change lays out every cell window again (true) or only its own. */
    public void setNeedRefreshAllCellWindowLayout(boolean refresh) {
        this.refreshAllCellWindowLayout = refresh;
    }

    // live preview page (presenter)
    /** The windows shown together (the split); a window added gets its cover. */
    public void setWindowCount(int count) {
        for (int i = windowCount; i < count && coverAdapter != null; i++) {
            addView(coverAdapter.getView(i, null, this));
        }
        windowCount = Math.max(1, count);
        maxWindow = false;
    }
}
