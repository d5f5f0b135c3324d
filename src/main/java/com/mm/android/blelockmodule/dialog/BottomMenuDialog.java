package com.mm.android.blelockmodule.dialog;

import com.mm.android.blelockmodule.view.widget.CommonMenu4Lc;

/**
 * The business module's bottom menu under the name the lock pages import: its buttons are the lock pages'
 * CommonMenu4Lc, and a tap goes to the lock pages' click listener.
 */
public class BottomMenuDialog extends com.mm.android.business.ui.dialog.BottomMenuDialog {

    public interface OnMenuClickListener {
        void onItemClick(CommonMenu4Lc menuInfo);
    }

    public void setOnClickListener(OnMenuClickListener listener) {
        super.setOnClickListener(new com.mm.android.business.ui.dialog.BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void onItemClick(com.mm.android.business.ui.dialog.CommonMenu4Lc menu) {
                listener.onItemClick((CommonMenu4Lc) menu);
            }
        });
    }
}
