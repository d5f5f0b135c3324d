/*
 * Keeps a watching flag that startWatch sets and stopWatch clears, together with the page's
 * listener.
 */
package talk

/**
 * 通话页关注的设备状态：另一用户为设备开了隐私模式时，以设备、通道、产品和状态告知页面。
 * 应用里还没有上报该状态的来源，startWatch 之后不会收到回调。
 */
class StateHelper(private val listener: (String, Int, String, Boolean) -> Unit) {
    private var watching = false

    fun startWatch() {
        watching = true
    }

    fun stopWatch() {
        watching = false
    }
}
