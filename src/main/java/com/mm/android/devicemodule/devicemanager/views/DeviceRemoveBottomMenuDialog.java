package com.mm.android.devicemodule.devicemanager.views;

import com.mm.android.business.ui.dialog.BottomMenuDialog;
import com.mm.android.business.ui.dialog.CommonMenu4Lc;

/**
 * The bottom menu of the delete and transfer choices of a device.
 */
public class DeviceRemoveBottomMenuDialog extends BottomMenuDialog {
    /** Told of the item tapped. */
    public interface OnMenuClickListener {
        void onMenuClick(CommonMenu4Lc menu);
    }

    /** The same listener under the name and method the AP and device settings pages use. */
    public interface OnMenuItemClickListener extends OnMenuClickListener {
        void onMenuItemClick(CommonMenu4Lc menu);

        @Override
        default void onMenuClick(CommonMenu4Lc menu) {
            onMenuItemClick(menu);
        }
    }

    public void setOnClickListener(final OnMenuClickListener listener) {
        super.setOnClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menu) {
                listener.onMenuClick(menu);
            }
        });
    }
}
