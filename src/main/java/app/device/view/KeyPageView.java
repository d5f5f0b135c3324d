package app.device.view;

import mvp.BasePresenter2;

public interface KeyPageView extends BasePresenter2 {
    void onCreateKey();

    /**
     * onDeleteKey takes no id, so the implementer must already hold the key it acts on.
     */
    void onKeySelected(String keyId);

    void onDeleteKey();
}
