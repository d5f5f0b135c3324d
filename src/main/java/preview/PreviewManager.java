package preview;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The live preview shown now: the page (its activity and callback) and the window it plays in.
 * One at a time; a page attaches when it starts a window's preview and clears when it goes.
 */
public final class PreviewManager {
    private static final PreviewManager INSTANCE = new PreviewManager();

    /** Told of the preview's capture, snapshot and stop. */
    public interface PreviewCallback {
        void onCaptureFailed(int winId);

        void onSnapshotSaved(int winId);

        void onPreviewStopped(int index);
    }

    /** Told of the preview's orientation. */
    public interface Listener {
        void onOrientationChanged(int mode);
    }

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<PreviewCallback> callback = new WeakReference<>(null);
    private int winIndex = -1;

    private PreviewManager() {
    }

    public static PreviewManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, PreviewCallback callback, int winIndex) {
        this.activity = new WeakReference<>(activity);
        this.callback = new WeakReference<>(callback);
        this.winIndex = winIndex;
    }

    public void clear() {
        activity = new WeakReference<>(null);
        callback = new WeakReference<>(null);
        winIndex = -1;
    }
}
