/*
 * Shows activity_more_services and makes the toolbar's navigation button finish the page.
 */
package com.mm.android.mine.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.lc.base.ui.LCActivity
import com.mm.android.mine.R

/**
 * 我的-更多服务页：标题栏返回即关闭。
 */
class MoreServicesActivity : LCActivity() {

    override fun getRootLayoutId(): Int = R.layout.activity_more_services

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        // The layout must contain a Toolbar with id toolBar; otherwise the next line throws.
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
