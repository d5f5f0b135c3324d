package app.message.view;

import android.os.Bundle;

import mvp.BasePresenter2;

/**
 * Pairs view setup with restoring state from a saved Bundle.
 */
public interface BundleView extends BasePresenter2 {
    void initView();
    void restoreState(Bundle bundle);
}
