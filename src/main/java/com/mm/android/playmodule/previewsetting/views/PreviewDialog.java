package com.mm.android.playmodule.previewsetting.views;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the preview settings pages; DialogRegistry keeps the open ones so that they can all
 * be dismissed together.
 */
public class PreviewDialog extends Dialog {
    public PreviewDialog(Context context) {
        super(context);
    }
}
