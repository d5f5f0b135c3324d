/*
 * The message tab's fragment comes from the message center provider and may be null.
 */
package messagecenter

import androidx.fragment.app.Fragment

/**
 * 消息中心的页面：主页“消息”标签的页面由消息中心的 provider 创建（MessageCenterFragment）。
 */
object MessageUiService {

    fun createMessageFragment(): Fragment? =
        MessageCenterServices.getMessageCenterProvider().getMessageFragment()
}
