/*
 * Its execute does nothing, so such an event ends without any work.
 */
package push

import pushhandler.PushMessageHandler

/**
 * 未识别的推送事件：不做任何处理。
 */
class NoOpHandler : PushMessageHandler {
    override fun execute() {
    }
}
