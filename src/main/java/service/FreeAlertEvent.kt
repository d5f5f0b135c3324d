package service

/**
 * EventBus 事件：请求弹出免费增值服务提示框
 */
class FreeAlertEvent
