package live

/**
 * 直播状态通知：预览页交给状态栏和消息插件，事件名由伴生对象给出
 */
class LiveStatusNotifier {
    companion object {
        /** 刷新预览状态 */
        fun refreshEvent(): String = "refresh"
    }
}
