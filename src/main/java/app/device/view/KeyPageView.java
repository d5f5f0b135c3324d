/*
 * Presenter handlers for creating a key, selecting one by its string id, and deleting.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface KeyPageView extends IntentPresenter {
    void onCreateKey();

    void onKeySelected(String keyId);

    void onDeleteKey();
}
