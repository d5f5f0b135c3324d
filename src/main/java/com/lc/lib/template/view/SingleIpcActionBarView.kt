/*
 * Action bar container for a single IPC large item; the JvmOverloads constructor inflates the bar
 * layout directly into this FrameLayout, so every constructor form produces the same children.
 */
package com.lc.lib.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.lib.R

class SingleIpcActionBarView : FrameLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.home_device_list_single_ipc_large_action_bar,
            this,
            true
        )
    }
}
