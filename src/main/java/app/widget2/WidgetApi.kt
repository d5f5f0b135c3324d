/*
 * Home-screen widget plugin API: broadcast, action, scene-list and refresh calls, with a companion
 * that looks up the implementation through Router by its path.
 */
package app.widget2

import app.base.BaseApi
import router.Router
import android.content.Context

/**
 * 桌面插件一系列API接口。
 */
interface WidgetApi: BaseApi {
    fun notifyWidgetAction(context: Context?, action: String?)

    /**
     * 向桌面小组件发送广播消息。
     */
    fun sendWidgetBroadcast(context: Context?, action: String?)

    /**
     * @return 本机是否支持桌面小组件。
     */
    fun isWidgetSupported(context: Context?): Boolean

    /**
     * 更新场景数据。
     *
     * @param sceneInfoListJson  场景详细信息集合的JSON格式字符串。
     */
    fun updateSceneList(context: Context?, sceneInfoListJson: String)

    /**
     * 执行更新所有已添加的桌面组件。
     */
    fun refreshWidget(context: Context?)

    /**
     * 执行指定的桌面小组件动作。
     */
    fun performWidgetAction(context: Context?, action: String?)

    companion object {
        // Exposes the companion object itself as a static field for Java callers.
        @JvmField
        val COMPANION = this

        fun get(): WidgetApi = getInstance()

        /**
         * 获取该插件对外接口。
         */
        fun getInstance(): WidgetApi {
            // get and getInstance both run this lookup and cast on every call; the companion keeps
            // no instance.
            return Router.getInstance().build("/WidgetApi/provider/WidgetProviderPath").navigation() as WidgetApi
        }
    }
}
