/*
 * A BaseView over SubmitCallback; showFieldError pairs an int with a message string.
 */
package app.view;

import mvp.BaseView;

public interface SubmitView extends BaseView<SubmitCallback> {
    void showSubmitting();

    void showForm();

    void hideForm();

    void clearInput();

    void showFieldError(int i, String message);

    void showSuccess();
}
