package app.device.view;

import mvp.BasePresenter2;

public interface RefreshView extends BasePresenter2 {
    /**
     * One method of its own; implementers also owe every BasePresenter2 method.
     */
    void refreshView();
}
