package rnevent

/**
 * 通知我的页刷新内嵌 RN 视图的事件。
 */
class RnRefreshEvent
