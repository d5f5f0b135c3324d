package com.mm.lc.baseplaymodule.subscribe

import event.BaseEvent

/**
 * 播放页收到的应用内业务消息（如主页要求弹出动态弹窗）。
 */
interface MessageSubscriber {
    fun onMessageEvent(messageEvent: BaseEvent?)
}
