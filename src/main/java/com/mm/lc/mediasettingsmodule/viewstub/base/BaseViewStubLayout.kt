/*
 * Base LinearLayout that inflates a shared wrapper layout holding a ViewStub and points the stub
 * at the subclass's layoutID. The content stays uninflated until inflateContent is called, after
 * which the inflated view is passed to onContentInflated.
 */
package com.mm.lc.mediasettingsmodule.viewstub.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.mm.lc.mediasettingsmodule.R

abstract class BaseViewStubLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var viewStubContent: ViewStub
    abstract val layoutID: Int

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.media_setting_viewstub_layout, this)
        viewStubContent = findViewById<View>(R.id.viewstub_content) as ViewStub
        // layoutID is read while the base class initializes, so an override backed by a field set
        // in the subclass constructor still reads 0 here. A getter or constant avoids this.
        viewStubContent.setLayoutResource(layoutID)
        viewStubContent.setOnInflateListener { stub, inflated ->
            onContentInflated(inflated)
        }

    }

    /**
     * 占位界面内容被填充后将调用此方法，可以在子类中初始化该View控件、事件监听等
     *
     * @param inflated 填充后的当前的占位内容视图
     */
    abstract fun onContentInflated(inflated: View)

    /**
     * 如果当前占位内容视图未显示时，进行显示
     */
    fun inflateContent() {
        // inflate removes the stub from its parent, so the null parent check turns repeated calls
        // into no-ops.
        if (viewStubContent.parent != null) {
            viewStubContent.inflate()
        }
    }
}
