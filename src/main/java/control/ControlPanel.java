package control;

/** The live page's control panel. */
public interface ControlPanel {

    /** The panel's buttons brought up to date for a window, and the panel shown or hidden. */
    interface Listener {
        void updateWindowButtons(int wndId);

        void setControlsVisible(boolean force, boolean visible);
    }
}
