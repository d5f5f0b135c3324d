package com.mm.android.messagemodule.ui.mvp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import messagecenter.MessageCenterServices

/**
 * 消息中心页：主页“消息”标签的页面（MessageUiService 按路由创建的 LCMessageMainFragment）放在本页里显示；
 * 路由表里还没有该页面时本页为空。
 */
class MessageCenterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = FrameLayout(inflater.context)
        content.id = View.generateViewId()
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            val page = MessageCenterServices.getUiService().createMessageFragment() ?: return
            page.arguments = arguments
            childFragmentManager.beginTransaction().add(view.id, page).commit()
        }
    }
}
