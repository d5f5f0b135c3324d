package com.mm.android.devicemodule.devicemanager.views;

/**
 * The answer to a confirm dialog.
 */
public interface DialogActionListener {
    void onPositiveClick();

    void onNegativeClick();
}
