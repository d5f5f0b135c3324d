/*
 * View contract extending BaseCallback that shows a list of AreaItem values and sets whether that
 * list is visible.
 */
package app.sweeper.view;

import java.util.List;

import model.AreaItem;
import mvp.BaseCallback;

public interface AreaListView extends BaseCallback {
    void setAreaListVisible(boolean visible);

    void showAreas(List<AreaItem> areas);
}
