package widget;

/** A play window's panel. */
public interface PanelContract {

    /** The delete bar shown over a window. */
    interface Callback {
        void updateDeleteBar(int win, boolean onDeleteViewPaddingCenter);
    }
}
