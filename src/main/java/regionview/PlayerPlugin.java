package regionview;

import com.mm.lc.baseplaymodule.base_presenter.PlayView;
import com.mm.lc.mediasettingsmodule.entity.RegionPoint;

import java.util.HashMap;
import java.util.List;

/**
 * The AI detection region page that an AiRegionPresenter drives: it turns region text into the
 * points it draws, shows and hands back the zones by name, and reports loading, saving and its end.
 */
public interface PlayerPlugin extends PlayView {

    /** One zone's text, a list of [x,y] points, as points. */
    List<RegionPoint> parseRegionPoints(String points);

    /** Several zones' text, a list of point lists, as zones by name. */
    HashMap<String, List<RegionPoint>> parseRegionMap(String regions);

    void applyRegionMap(HashMap<String, List<RegionPoint>> regionMap);

    HashMap<String, List<RegionPoint>> getRegionMap();

    void showLoading();

    void hideLoading();

    boolean isViewActive();

    void setSaveEnabled(boolean enabled);

    void finishView();

    /** Closes the page after the delay in milliseconds. */
    void finishAfter(long delayMillis);
}
