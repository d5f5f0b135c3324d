/*
 * Builds a titleless dialog whose content is the resolution list made by the adapter. The dialog
 * is pinned to the bottom of the screen at full width.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;

import java.util.List;

import definition.DefinitionAdapter;
import definition.DefinitionSelectListener;

/** The resolution picker of the live page in portrait: the channel's resolutions at the bottom. */
public class VerticalDefinitionDialog extends Dialog {

    public VerticalDefinitionDialog(Context context, List<DHResolutionsElement> elements,
                                    DHResolutionsElement selected, DefinitionSelectListener listener) {
        super(context);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new DefinitionAdapter(selected, listener, this::dismiss).createList(context, elements));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width, with the height taken from the list, applied once the content is in.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
