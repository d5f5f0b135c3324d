package regionview;

import com.mm.lc.baseplaymodule.base_presenter.PlayView;

/**
 * The motion area page that a MotionDetectPresenter drives: the grid it shows and hands back,
 * the loading state, the save button, and the page's end.
 */
public interface RecordMapper extends PlayView {

    void showTalraNor(byte[][] region);

    byte[][] getRegionData();

    void showLoading();

    void hideLoading();

    boolean isViewActive();

    void setSaveEnabled(boolean enabled);

    /** Closes the page after the delay in milliseconds. */
    void finishAfter(long delayMillis);
}
