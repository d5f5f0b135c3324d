package com.mm.android.playmodule.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mm.android.unifiedapimodule.entity.device.DHResolutionsElement;

import java.util.List;

import definition.DefinitionAdapter;
import definition.DefinitionSelectListener;

/** The resolution picker of the live page in landscape: the channel's resolutions at the right edge. */
public class HorizontalDefinitionDialog extends PopupWindow {

    public HorizontalDefinitionDialog(Context context, List<DHResolutionsElement> elements,
                                      DHResolutionsElement selected, DefinitionSelectListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(new DefinitionAdapter(selected, listener, this::dismiss).createList(context, elements));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the picker over the parent's window, at its right edge. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.END, 0, 0);
    }
}
