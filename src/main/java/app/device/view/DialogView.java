/*
 * Declares dialog show, hide, refresh, dismiss, confirm and cancel calls, a title setter and a
 * two-flag setter.
 */
package app.device.view;

import mvp.BaseCallback;

public interface DialogView extends BaseCallback {
    void showDialog();

    void hideDialog();

    void setDialogFlags(boolean first, boolean second);

    void refreshDialog();

    void dismissDialog();

    void confirmDialog();

    void cancelDialog();

    void setDialogTitle(String title);

}
