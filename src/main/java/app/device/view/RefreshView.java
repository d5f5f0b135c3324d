package app.device.view;

import mvp.IntentPresenter;

public interface RefreshView extends IntentPresenter {
    /**
     * One method of its own; implementers also owe every IntentPresenter method.
     */
    void refreshView();
}
