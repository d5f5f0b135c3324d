package app.message.view;

import android.content.Intent;

import mvp.BasePresenter2;

/**
 * Single hook for passing a newly delivered Intent to the view.
 */
public interface IntentView extends BasePresenter2 {
    void handleNewIntent(Intent intent);
}
