package app.message.view;

import mvp.BasePresenter2;

/**
 * Two lifecycle hooks: set up the view and close it.
 */
public interface ActionView extends BasePresenter2 {
    void initView();
    void finishView();
}
