package pluginbase

/**
 * 专业播放页上可被交给其他插件的插件（底部导航等）：页面经 PluginRegistrar 把它交给需要它的插件。
 */
interface PluginCallback
