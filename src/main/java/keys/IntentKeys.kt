package keys

/**
 * 添加设备流程页面间传递参数的键
 */
object IntentKeys {
    /** 打开添加页面的来源页面 */
    const val FROM_PAGE = "from_page"
}
