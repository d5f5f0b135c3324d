package live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lc.media.components.live.source.LCRealSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapter.PlayerAdapter;
import frame.FrameCallbackBase;
import player.WindowClickListener;

/**
 * A one-window live player, as the media setting pages and the video call embed it: the page puts
 * its play view in a layout, plays a device's real-time stream in it and reads the window's play
 * state ("STOPPED", "LOADING", "PLAYING", "PLAY_ERROR"), which its observers are told of. The
 * picture itself comes from the player SDK's renderer, which is not rebuilt: the window is a plain
 * view, and a started window reports playing once its source is opened.
 */
public abstract class LivePlugin implements DeviceStreamPlayer {
    public static final String STOPPED = "STOPPED";
    public static final String LOADING = "LOADING";
    public static final String PLAYING = "PLAYING";
    public static final String PLAY_ERROR = "PLAY_ERROR";
    /** The error told when there is no stream to open. */
    public static final int ERROR_NO_SOURCE = 100004;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FrameCallbackBase> observers = new ArrayList<>();
    private FrameLayout window;
    private PlayerAdapter coverAdapter;
    private View coverView;
    private LCRealSource source;
    private String state = STOPPED;
    private int winId;
    private boolean audioOpen;
    private String requestId;
    private WindowClickListener windowClickListener;

    public LivePlugin(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** The play window, made once and put by the page into its layout. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, int winId) {
        this.winId = winId;
        if (window == null) {
            window = new FrameLayout(inflater.getContext());
            window.setBackgroundColor(Color.BLACK);
            window.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bindWindowClick();
        showCover();
        return window;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        return onCreateView(inflater, viewGroup, 0);
    }

    public View createPlayView(LayoutInflater inflater, ViewGroup container) {
        return onCreateView(inflater, container, 0);
    }

    /** Told of each tap on the window, as the video call shows or hides its controls. */
    public void setOnWindowClickListener(WindowClickListener listener) {
        windowClickListener = listener;
        bindWindowClick();
    }

    /** Only a window with a listener takes taps; others leave them to the page. */
    private void bindWindowClick() {
        if (window != null && windowClickListener != null) {
            window.setOnClickListener(v -> windowClickListener.onWindowClick(winId));
        }
    }

    /** The view shown over the window's picture (cover, state texts), made by the adapter. */
    public void setCoverAdapter(PlayerAdapter adapter) {
        coverAdapter = adapter;
        showCover();
    }

    public void setAdapter(PlayerAdapter adapter) {
        setCoverAdapter(adapter);
    }

    private void showCover() {
        if (window == null || coverAdapter == null) {
            return;
        }
        View view = coverAdapter.getView(winId, coverView, window);
        if (view != null && view != coverView) {
            if (coverView != null) {
                window.removeView(coverView);
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            window.addView(view);
        }
        coverView = view;
    }

    public void addPluginObserver(FrameCallbackBase observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void addPlayListener(FrameCallbackBase observer) {
        addPluginObserver(observer);
    }

    public void attachSurfaceAdapter(FrameCallbackBase observer) {
        addPluginObserver(observer);
    }

    public void setFrameCallback(FrameCallbackBase observer) {
        addPluginObserver(observer);
    }

    public void setPlayListener(FrameCallbackBase observer) {
        addPluginObserver(observer);
    }

    public void setPlayerAdapter(FrameCallbackBase observer) {
        addPluginObserver(observer);
    }

    /** The request id the cloud gave for the stream, sent with it when it is opened. */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPlayRequestId(String requestId) {
        setRequestId(requestId);
    }

    public String getRequestId() {
        return requestId;
    }

    /** Keeps the source to play without playing it. */
    public void setLiveSource(LCRealSource source) {
        this.source = source;
    }

    /** Opens the device's stream in the window; with no source to open the window reports an error. */
    @Override
    public void playDeviceRTStream(LCRealSource realSource) {
        if (realSource != null) {
            source = realSource;
        }
        final LCRealSource playing = source;
        if (playing == null) {
            state = PLAY_ERROR;
            for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                observer.onPlayFailed(winId, ERROR_NO_SOURCE, "no source");
            }
            return;
        }
        state = LOADING;
        for (FrameCallbackBase observer : new ArrayList<>(observers)) {
            observer.onPlayLoading(winId);
        }
        mainHandler.post(() -> {
            if (LOADING.equals(state) && source == playing) {
                state = PLAYING;
                for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                    observer.onPlayStarted(winId);
                    observer.onPlaySuccess(winId);
                }
            }
        });
    }

    public void play(LCRealSource source) {
        playDeviceRTStream(source);
    }

    public void playSource(LCRealSource source) {
        playDeviceRTStream(source);
    }

    public void startPlay(LCRealSource source) {
        playDeviceRTStream(source);
    }

    public String playState() {
        return state;
    }

    public String getPlayState() {
        return state;
    }

    public LCRealSource currentSource() {
        return source;
    }

    public LCRealSource getCurrentSource() {
        return source;
    }

    public LCRealSource getRealSource() {
        return source;
    }

    public LCRealSource getPlaySource() {
        return source;
    }

    public int windowId() {
        return winId;
    }

    public int getWindowId() {
        return windowId();
    }

    public int getWinIndex() {
        return winId;
    }

    public int getWindowIndex() {
        return winId;
    }

    public int getWinId() {
        return winId;
    }

    /** The window the player was made with; 0 while it has no window. */
    public int getWindowMode() {
        return window != null ? winId : 0;
    }

    @Override
    public void playStop(boolean keepLastFrame, boolean isCallback) {
        if (STOPPED.equals(state)) {
            return;
        }
        state = STOPPED;
        audioOpen = false;
        if (!keepLastFrame && window != null) {
            window.setBackgroundColor(Color.BLACK);
        }
        if (isCallback) {
            for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                observer.onPlayStop(winId);
            }
        }
    }

    public void playStop() {
        playStop(false, true);
    }

    @Override
    public void playStopAsync(boolean keepLastFrame, boolean isCallback) {
        mainHandler.post(() -> playStop(keepLastFrame, isCallback));
    }

    public void stop() {
        playStop();
    }

    public void stopPlay() {
        playStop();
    }

    /** Opens the stream's sound; only a playing window has sound. */
    @Override
    public boolean playAudio(boolean isCallback) {
        if (!PLAYING.equals(state)) {
            return false;
        }
        audioOpen = true;
        if (isCallback) {
            for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                observer.onAudioStateChanged(winId, true);
            }
        }
        return true;
    }

    public boolean playAudio() {
        return playAudio(true);
    }

    @Override
    public boolean stopAudio(boolean isCallback) {
        if (!audioOpen) {
            return false;
        }
        audioOpen = false;
        if (isCallback) {
            for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                observer.onAudioStateChanged(winId, false);
            }
        }
        return true;
    }

    public boolean stopAudio() {
        return stopAudio(true);
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    /** Saves the window's picture to the path as a JPEG; false when the window has none to save. */
    @Override
    public boolean snapPic(String path, boolean isCallBack) {
        if (window == null || !PLAYING.equals(state) || window.getWidth() == 0 || window.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        boolean saved;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            saved = false;
        }
        if (saved && isCallBack) {
            for (FrameCallbackBase observer : new ArrayList<>(observers)) {
                observer.onSnapshotSuccess(winId, path);
            }
        }
        return saved;
    }

    /** Stops the stream and lets go of the window and observers. */
    public void release() {
        playStop(false, false);
        onDispose();
        observers.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (window != null && window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window = null;
        coverView = null;
    }

    /** What a subclass holds besides the window (camera, encoder) is let go here. */
    protected void onDispose() {
    }
}
