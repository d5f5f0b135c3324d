package com.mm.android.devicemodule.devicemanager.views;

import com.mm.android.business.ui.dialog.BottomMenuDialog;

/**
 * The bottom menu of the delete and transfer choices of a device.
 */
public class DeviceRemoveBottomMenuDialog extends BottomMenuDialog {
    /** The same listener under the name the AP settings page uses. */
    public interface OnMenuItemClickListener extends OnMenuClickListener {
    }
}
