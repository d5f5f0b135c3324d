package control;

/** The live page's play controls: the window picked and its PTZ. */
public interface PlayControlHelper {

    /** Told of the window picked, a zoom and a PTZ command. */
    interface Listener {
        void onWindowChanged(int winId);

        void zoomPtz(int index, String type);

        void sendPtzCommand(int winId, String value);
    }
}
