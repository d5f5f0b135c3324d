package motionarea;

import com.lc.videoview.PlayerConfig;

import mvp.BaseCallback;

/**
 * The play module's motion area page as its presenter sees it: the grid it shows and hands back,
 * its clicks while a request runs, and its end.
 */
public interface MotionAreaSettingView extends BaseCallback {
    void showMotionAreas(byte[][] regions);

    byte[][] getMotionAreas();

    void setClickEnabled(boolean clickEnabled);

    void finishPage();

    PlayerConfig getPlayerConfig();
}
