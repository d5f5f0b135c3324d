package listener;

/**
 * The listeners of a play page's windows.
 */
public final class PlayListeners {
    private PlayListeners() {
    }

    /** The windows of a video view: selected, touched, moved, closed, and their count and layout. */
    public interface WindowCallback {
        void onWindowSelected(int winIndex, boolean selected);

        void onWindowClick(int winIndex);

        void onWindowDoubleClick(int winIndex);

        void onWindowLongPress(int winIndex);

        void onWindowMoved(int winIndex, int x, int y);

        void onWindowClosed(int winIndex);

        void onWindowCountChanged(int windowCount);

        void onLayoutChanged();
    }
}
