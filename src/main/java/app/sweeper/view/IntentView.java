package app.sweeper.view;

import android.content.Intent;

import mvp.BasePresenter2;

/**
 * A view that receives an Android Intent to handle.
 */
public interface IntentView extends BasePresenter2 {
    void handleIntent(Intent intent);
}
