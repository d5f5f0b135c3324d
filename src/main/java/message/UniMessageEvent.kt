package message

import event.BaseEvent

/** 消息模块发出的事件：code 为事件名，did 为设备，callType 为呼叫事件的类型 */
class UniMessageEvent(code: String?, val did: String?, val callType: String?) : BaseEvent(code)
