/*
 * Contract extending IntentPresenter with one method that receives an Android Intent to handle.
 */
package app.sweeper.view;

import android.content.Intent;

import mvp.IntentPresenter;

public interface IntentView extends IntentPresenter {
    void handleIntent(Intent intent);
}
