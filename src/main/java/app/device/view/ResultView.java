/*
 * Shows a message string; a class implementing this and ResultSimpleView gives setResult one body.
 */
package app.device.view;

import mvp.BaseCallback;

public interface ResultView extends BaseCallback {
    void showResultMessage(String message);

    void setResult();
}
