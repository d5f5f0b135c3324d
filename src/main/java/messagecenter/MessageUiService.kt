package messagecenter

import androidx.fragment.app.Fragment
import router.Router

/**
 * 消息中心的页面：主页“消息”标签的页面按路由创建。
 */
object MessageUiService {
    private const val MESSAGE_FRAGMENT_PATH = "/MessageModule/fragment/LCMessageMainFragment"

    /** 路由表里还没有这个页面时为 null。 */
    fun createMessageFragment(): Fragment? =
        Router.getInstance().build(MESSAGE_FRAGMENT_PATH).navigation() as Fragment?
}
