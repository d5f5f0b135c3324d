package page

import event.BaseEvent

/**
 * EventBus 事件：直播页切换到了 pageType 所示的页面（如 "TYPE_LOCAL"）
 */
class PageTypeEvent(val pageType: String) : BaseEvent("page_type_changed")
