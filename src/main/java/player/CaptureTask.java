package player;

/** A window's frame saved to a file. */
public final class CaptureTask {
    private CaptureTask() {
    }

    /** Told whether the frame was saved. */
    public interface Callback {
        void onCaptureSuccess(int winId);

        void onCaptureFailed(int errorCode, String errorMsg);
    }
}
