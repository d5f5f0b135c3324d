/*
 * equal matches by substring, so PRIMARY's route alarm/subMsgList also matches a link containing
 * alarm/subMsgListNoRecord.
 */
package link

/**
 * 打开子页（子消息列表）而不播放录像的消息跳转链接：PRIMARY 为通道的子消息列表，SECONDARY 为没有录像的子消息列表。
 */
enum class SubpageLink(private val route: String) {
    PRIMARY("alarm/subMsgList"),
    SECONDARY("alarm/subMsgListNoRecord");

    /** 链接指向本类子页时为 true；空链接不是。 */
    fun equal(skipUrl: String?): Boolean = skipUrl?.contains(route) == true
}
