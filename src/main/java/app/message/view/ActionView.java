/*
 * View contract that adds an initialize step and a finish step to IntentPresenter.
 */
package app.message.view;

import mvp.IntentPresenter;

public interface ActionView extends IntentPresenter {
    void initView();
    void finishView();
}
