/*
 * IntentPresenter that can also take an Intent delivered later through handleNewIntent.
 */
package app.message.view;

import android.content.Intent;

import mvp.IntentPresenter;

public interface IntentView extends IntentPresenter {
    void handleNewIntent(Intent intent);
}
