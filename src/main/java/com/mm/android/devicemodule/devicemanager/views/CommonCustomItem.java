package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.business.ui.CommonItem;

/**
 * A settings row whose title may wrap over several lines and which always carries a switch.
 */
public class CommonCustomItem extends CommonItem {
    public CommonCustomItem(Context context) {
        super(context);
    }

    public CommonCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleMaxLines(int maxLines) {
        titleTv.setMaxLines(maxLines);
    }

    /** Shows the switch, off. */
    public void initSwitch() {
        setSwitchSelected(false);
    }
}
