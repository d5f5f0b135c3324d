/*
 * A horizontal, vertically centred bar that inflates its own layout into itself and finds the back
 * and title views by id, so that layout must contain both.
 */
package com.mm.android.iotdeviceadd.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.deviceaddmodule.R

/**
 * 选择设备类型页的标题栏：返回按钮与标题（页面折叠后才显示标题）
 */
class DevTypeChooseToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val title: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // attachToRoot true adds the inflated views under this bar, so the title lookup after it
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.view_dev_type_choose_toolbar, this, true)
        title = findViewById(R.id.tv_toolbar_title)
    }

    fun setOnBackClick(listener: View.OnClickListener) {
        // The back view is looked up on each call; calling again replaces the previous listener.
        findViewById<View>(R.id.iv_toolbar_back).setOnClickListener(listener)
    }

    fun setToolBarTitle(text: String) {
        title.text = text
    }
}
