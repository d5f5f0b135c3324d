/*
 * Both answers are read from the account manager on each call, so they follow a login change
 * without a refresh.
 */
package config

import app.host.AccountManager

/**
 * 首页设备卡片的显示配置：本地模式（未登录）下不显示设备菜单，离线设备仍显示快捷按钮。
 */
class HomeDisplayConfig private constructor() {

    fun isLocalMode(): Boolean = AccountManager.getInstance().isLocalMode()

    /** 设备的“更多”菜单（分享、设置等）要账号，本地模式下隐藏 */
    fun isMoreOptionsHidden(): Boolean = isLocalMode()

    /**
     * The account manager's cap, passed through as it is.
     */
    fun getMaxShortcutCount(): Int = AccountManager.getInstance().getMaxShortcutCount()

    companion object {
        @JvmStatic
        val instance: HomeDisplayConfig = HomeDisplayConfig()
    }
}
