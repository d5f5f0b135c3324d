/*
 * View contract that initializes itself and restores its state from a Bundle.
 */
package app.message.view;

import android.os.Bundle;

import mvp.IntentPresenter;

public interface BundleView extends IntentPresenter {
    void initView();
    void restoreState(Bundle bundle);
}
