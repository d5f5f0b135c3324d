/*
 * A BaseView over ZoneCallback that returns a visibility flag and a hint string.
 */
package app.view;

import mvp.BaseView;

public interface ZoneView extends BaseView<ZoneCallback> {
    boolean isVisible();

    String getHint2();
}
