package controller;

/** The play page's window controls, told when a window was cleared. */
public interface PlayWindowController {
    void onWindowCleared(int winId);
}
