package com.mm.lc.media.professional.plugin.sub_plugin

import app.base.plugin.BaseFragmentPlugin

/**
 * 回放页的消息子插件：挂在宿主插件下，页面跳转经宿主的 fragment 打开。
 */
class PlayMessagePlugin(val fragmentHost: BaseFragmentPlugin<*, *>)
